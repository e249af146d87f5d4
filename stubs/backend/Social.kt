// Stands in for the app's backend server, for tests and local runs. It is not the real backend.
// Community events (feed by distance, joining, check-in, comments, reviews, glimpses), news posts and business quotes.
package stubs.backend

import kotlinx.serialization.json.JsonObject
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

/**
 * Registers HTTP handlers on the server's router that read and change the in-memory store, and
 * turns its events, posts, join requests and quotes into JSON through the local helper functions.
 * Feed and search keep an item when it lies within the search radius (and, for events, within the
 * event's own visibility radius), or inside any spot where someone shared it. Events sort upcoming
 * before past, then by distance. A new event gets one occurrence, or six spaced by the period its
 * recurrence rule names, and event status changes carry over to those occurrences. On a quote,
 * whoever updated it last cannot accept it.
 */
private const val PAGE = 20
private val EVENT_STATUSES = setOf("DRAFT", "SCHEDULED", "ACTIVE", "COMPLETED", "ARCHIVED", "CANCELLED")
private val HIDDEN = setOf("DRAFT", "CANCELLED", "ARCHIVED")
private val CLOSED = setOf("COMPLETED", "CANCELLED", "ARCHIVED")
internal val MEMBER = setOf("JOINED", "APPROVED", "CHECKED_IN")
private val POST_TYPES = setOf("HIGHLIGHT", "NEWS", "ORGANIZER_UPDATE")
private val QUOTE_FINAL = setOf("ACCEPTED", "REJECTED", "WITHDRAWN", "PAID")

private fun tags(list: List<String>?) = list.orEmpty().map { it.trim().removePrefix("#") }.filter { it.isNotEmpty() }.map { "#$it" }.distinct()

private fun isPast(e: Event): Boolean {
    if (e.status in CLOSED) return true
    return e.occurrences.isNotEmpty() && e.occurrences.all { it.end.isBefore(Instant.now()) || it.status in CLOSED }
}

/** Distance from the viewer when the item is within reach: the search radius and the item's own radius, or a propagation spot. */
private fun reach(lat: Double, lon: Double, radius: Double, iLat: Double, iLon: Double, own: Double?, spots: Collection<Spot>): Double? {
    val d = distanceKm(lat, lon, iLat, iLon)
    val near = d <= radius && (own == null || d <= own)
    return if (near || spots.any { distanceKm(lat, lon, it.lat, it.lon) <= it.radiusKm }) round2(d) else null
}

/** Occurrences of a new event: one, or the next few when the recurrence rule names a period. */
private fun occurrencesFor(e: Event): List<Occurrence> {
    val start = parseInstant(e.scheduledStartTime) ?: return emptyList()
    val rule = e.recurrenceRule.orEmpty().uppercase()
    val unit = when {
        "DAILY" in rule -> ChronoUnit.DAYS
        "WEEK" in rule -> ChronoUnit.WEEKS
        "MONTH" in rule -> ChronoUnit.MONTHS
        "YEAR" in rule -> ChronoUnit.YEARS
        else -> null
    }
    return (0 until if (unit == null) 1 else 6).map { i ->
        val st = if (unit == null) start else start.atZone(ZoneOffset.UTC).plus(i.toLong(), unit).toInstant()
        Occurrence(newId("occ"), e.id, st, st.plus(3, ChronoUnit.HOURS))
    }
}

internal fun BackendServer.socialRoutes() {
    val s = store
    val r = router

    fun Call.event() = s.events[p("id")] ?: fail(404, "Event not found")
    fun Call.post() = s.posts[p("id")] ?: fail(404, "Post not found")
    fun Call.viewer(): Pair<Double, Double> {
        val lat = qd("lat") ?: fail(400, "Query parameter 'lat' is required")
        val lon = qd("lon") ?: qd("lng") ?: fail(400, "Query parameter 'lon' is required")
        checkCoords(lat, lon)
        return lat to lon
    }
    fun Call.radius(default: Double) = (qd("radiusKm") ?: default).also { if (it <= 0 || it > 1000) fail(400, "radiusKm must be between 0 and 1000") }
    fun Call.optionalViewer(): Pair<Double, Double>? {
        val lat = qd("lat") ?: return null
        val lon = qd("lon") ?: qd("lng") ?: return null
        return if (lat == 0.0 && lon == 0.0) null else lat to lon
    }

    fun myStatus(e: Event, me: User?): String? = when {
        me == null -> null
        e.organizerId == me.id -> "ORGANIZER"
        else -> e.participants[me.id] ?: s.joinRequests.values.lastOrNull { it.eventId == e.id && it.userId == me.id }?.status
    }

    fun occJson(o: Occurrence) = obj(
        "id" to o.id, "eventId" to o.eventId, "startTime" to o.start, "endTime" to o.end, "locationOverride" to null,
        "latitudeOverride" to null, "longitudeOverride" to null, "status" to o.status, "attendeeCount" to o.checkedIn.size,
    )

    fun eventJson(e: Event, me: User?, dist: Double?): JsonObject {
        val org = s.users[e.organizerId]
        return obj(
            "id" to e.id, "organizerId" to e.organizerId, "organizerName" to (org?.name ?: ""), "organizerAvatarUrl" to org?.avatarUrl,
            "title" to e.title, "description" to e.description, "imageUrls" to e.imageUrls, "locationName" to e.locationName,
            "locationAddress" to e.locationAddress, "latitude" to e.lat, "longitude" to e.lon, "visibilityRadiusKm" to e.visibilityRadiusKm,
            "participationType" to e.participationType, "status" to e.status, "scheduledStartTime" to e.scheduledStartTime,
            "recurrenceRule" to e.recurrenceRule,
            "upcomingOccurrences" to e.occurrences.filter { it.status in setOf("SCHEDULED", "ACTIVE") && it.end.isAfter(Instant.now()) }.take(5).map(::occJson),
            "hashtags" to e.hashtags, "participantCount" to e.participants.size,
            "attendanceCount" to e.participants.values.count { it == "CHECKED_IN" }, "likeCount" to e.likes.size,
            "commentCount" to e.comments.size, "propagationCount" to e.propagations.size, "maxAttendees" to e.maxAttendees,
            "ticketPrice" to e.ticketPrice, "viewCount" to e.views, "businessStalls" to e.businessStalls,
            "businessOptions" to e.businessOptions, "businessContactPhone" to e.businessContactPhone, "distanceKm" to dist,
            "isLikedByMe" to (me != null && me.id in e.likes), "isSavedByMe" to (me != null && me.id in e.saves),
            "isPropagatedByMe" to (me != null && me.id in e.propagations), "myParticipationStatus" to myStatus(e, me),
            "createdAt" to e.createdAt.toString(), "isPastEvent" to isPast(e),
        )
    }

    fun postJson(p: Post, me: User?, dist: Double?): JsonObject {
        val a = s.users[p.authorId]
        return obj(
            "id" to p.id, "authorId" to p.authorId, "authorName" to (a?.name ?: ""), "authorAvatarUrl" to a?.avatarUrl,
            "eventId" to p.eventId, "occurrenceId" to null, "postType" to p.postType, "content" to p.content,
            "imageUrls" to p.imageUrls, "videoUrl" to p.videoUrl, "hashtags" to p.hashtags, "latitude" to p.lat,
            "longitude" to p.lon, "locationName" to p.locationName, "likeCount" to p.likes.size, "commentCount" to p.comments.size,
            "viewCount" to p.views, "isLikedByMe" to (me != null && me.id in p.likes),
            "isPropagatedByMe" to (me != null && me.id in p.propagations), "eventStatus" to p.eventId?.let { s.events[it]?.status },
            "timeAgo" to timeAgo(p.createdAt), "createdAt" to p.createdAt.toString(), "distanceKm" to dist,
        )
    }

    fun commentJson(c: Comment, all: List<Comment>, ownerId: String): JsonObject {
        val a = s.users[c.authorId]
        return obj(
            "id" to c.id, "eventId" to c.targetId, "authorId" to c.authorId, "authorName" to (a?.name ?: "Neighbor"),
            "authorAvatarUrl" to a?.avatarUrl, "content" to c.content, "parentCommentId" to c.parentId, "likeCount" to 0,
            "imageUrls" to emptyList<String>(), "isOrganizerComment" to (c.authorId == ownerId), "createdAt" to c.at.toString(),
            "timeAgo" to timeAgo(c.at), "replies" to all.filter { it.parentId == c.id }.map { commentJson(it, all, ownerId) },
        )
    }

    fun Call.addComment(list: MutableList<Comment>, targetId: String, ownerId: String): JsonObject {
        val content = body.need("content")
        if (content.length > 2000) fail(400, "Comment is too long")
        val parent = body.str("parentCommentId")?.ifBlank { null }
        if (parent != null && list.none { it.id == parent }) fail(404, "Parent comment not found")
        val c = Comment(newId("cmt"), targetId, me.id, content, parent)
        list += c
        return commentJson(c, list, ownerId)
    }

    fun visibleEvents(lat: Double, lon: Double, radius: Double) = s.events.values
        .filter { it.status !in HIDDEN }
        .mapNotNull { e -> reach(lat, lon, radius, e.lat, e.lon, e.visibilityRadiusKm, e.propagations.values)?.let { e to it } }
        .sortedWith(compareBy({ isPast(it.first) }, { it.second }))

    fun visiblePosts(lat: Double, lon: Double, radius: Double) = s.posts.values
        .mapNotNull { p -> if (p.lat == null || p.lon == null) null else reach(lat, lon, radius, p.lat!!, p.lon!!, null, p.propagations.values)?.let { p to it } }
        .sortedByDescending { it.first.createdAt }

    // ── Feed and search ──
    r.get("api/social/feed") {
        val (lat, lon) = viewer()
        val radius = radius(10.0)
        val page = (q("page")?.toIntOrNull() ?: 0).coerceAtLeast(0)
        val events = visibleEvents(lat, lon, radius)
        val posts = visiblePosts(lat, lon, radius)
        obj(
            "events" to events.drop(page * PAGE).take(PAGE).map { eventJson(it.first, user, it.second) },
            "newsPosts" to posts.drop(page * PAGE).take(PAGE).map { postJson(it.first, user, it.second) },
            "page" to page, "pageSize" to PAGE,
            "hasMore" to (events.size > (page + 1) * PAGE || posts.size > (page + 1) * PAGE),
        )
    }

    r.get("api/social/search") {
        val text = q("q")?.trim()?.lowercase() ?: fail(400, "Query parameter 'q' is required")
        val tag = "#" + text.removePrefix("#")
        val (lat, lon) = viewer()
        val radius = radius(25.0)
        val events = visibleEvents(lat, lon, radius).filter { (e, _) ->
            listOf(e.title, e.description, e.locationName, e.locationAddress).any { it.lowercase().contains(text) } ||
                e.hashtags.any { it.lowercase() == tag }
        }
        val posts = visiblePosts(lat, lon, radius).filter { (p, _) -> p.content.lowercase().contains(text) || p.hashtags.any { it.lowercase() == tag } }
        obj("events" to events.map { eventJson(it.first, user, it.second) }, "newsPosts" to posts.map { postJson(it.first, user, it.second) },
            "page" to 0, "pageSize" to maxOf(events.size, posts.size), "hasMore" to false)
    }

    // ── Events ──
    r.post("api/social/events") {
        val b = body
        s.ensureActive(me)
        val lat = b.needNum("latitude", "lat")
        val lon = b.needNum("longitude", "lon", "lng")
        checkCoords(lat, lon)
        val e = Event(newId("evt"), me.id).apply {
            title = b.need("title").take(200)
            description = b.str("description")?.trim().orEmpty()
            imageUrls = (b.strList("imageUrls", "images") ?: emptyList()).map { s.storeInline(it, "events") }
            locationName = b.need("locationName")
            locationAddress = b.str("locationAddress")?.trim().orEmpty()
            this.lat = lat
            this.lon = lon
            visibilityRadiusKm = b.num("visibilityRadiusKm") ?: 30.0
            participationType = (b.str("participationType") ?: "OPEN").uppercase()
            scheduledStartTime = b.str("scheduledStartTime", "eventDate")?.ifBlank { null }
            recurrenceRule = b.str("recurrenceRule")?.ifBlank { null }
            hashtags = tags(b.strList("hashtags", "tags"))
            maxAttendees = b.int("maxAttendees") ?: 0
            ticketPrice = b.num("ticketPrice") ?: 0.0
            businessStalls = b.int("businessStalls") ?: 0
            businessOptions = b.strList("businessOptions") ?: emptyList()
            businessContactPhone = b.str("businessContactPhone")?.ifBlank { null }
        }
        if (e.visibilityRadiusKm !in 0.5..500.0) fail(400, "visibilityRadiusKm must be between 0.5 and 500")
        if (e.participationType !in setOf("OPEN", "CLOSED")) fail(400, "participationType must be OPEN or CLOSED")
        if (e.scheduledStartTime != null && parseInstant(e.scheduledStartTime) == null) fail(400, "scheduledStartTime must be an ISO-8601 date-time")
        if (e.maxAttendees < 0 || e.ticketPrice < 0 || e.businessStalls < 0) fail(400, "maxAttendees, ticketPrice and businessStalls cannot be negative")
        e.occurrences += occurrencesFor(e)
        s.events[e.id] = e
        eventJson(e, me, null)
    }

    r.get("api/social/my-events", Auth.REQUIRED) {
        val from = optionalViewer()
        s.events.values.filter { e -> e.organizerId == me.id || me.id in e.participants || s.joinRequests.values.any { it.eventId == e.id && it.userId == me.id && it.status == "PENDING" } }
            .sortedByDescending { it.createdAt }
            .map { e -> eventJson(e, me, from?.let { round2(distanceKm(it.first, it.second, e.lat, e.lon)) }) }
    }

    r.get("api/social/events/{id}") {
        val e = event()
        eventJson(e, user, optionalViewer()?.let { round2(distanceKm(it.first, it.second, e.lat, e.lon)) })
    }

    r.get("api/social/events/{id}/occurrences") { event().occurrences.sortedBy { it.start }.map(::occJson) }

    r.put("api/social/events/{id}/status") {
        val e = event()
        if (e.organizerId != me.id) fail(403, "Only the organizer can change the event status")
        val status = q("status")?.uppercase() ?: fail(400, "Query parameter 'status' is required")
        if (status !in EVENT_STATUSES) fail(400, "Unknown event status $status")
        if (e.status in setOf("CANCELLED", "ARCHIVED") && status != "ARCHIVED") fail(409, "This event is ${e.status.lowercase()}")
        val occ = e.occurrences.sortedBy { it.start }
        when (status) {
            "ACTIVE" -> if (occ.none { it.status == "ACTIVE" }) occ.firstOrNull { it.status == "SCHEDULED" }?.status = "ACTIVE"
            "COMPLETED" -> occ.filter { it.status == "ACTIVE" }.forEach { it.status = "COMPLETED" }
            "CANCELLED" -> occ.filter { it.status == "SCHEDULED" || it.status == "ACTIVE" }.forEach { it.status = "CANCELLED" }
        }
        e.status = status
        obj("message" to "Event status updated", "status" to status)
    }

    r.post("api/social/events/{id}/join") {
        val e = event()
        if (e.organizerId == me.id) fail(400, "You are the organizer of this event")
        if (e.status in CLOSED || e.status == "DRAFT") fail(409, "This event is not open for joining")
        e.participants[me.id]?.let { return@post obj("status" to it) }
        if (e.maxAttendees > 0 && e.participants.size >= e.maxAttendees) fail(409, "This event is full")
        s.ensureActive(me)
        if (e.participationType == "CLOSED") {
            if (s.joinRequests.values.none { it.eventId == e.id && it.userId == me.id && it.status == "PENDING" }) {
                JoinReq(newId("jr"), e.id, me.id).also { s.joinRequests[it.id] = it }
            }
            obj("status" to "PENDING")
        } else {
            e.participants[me.id] = "JOINED"
            obj("status" to "JOINED")
        }
    }

    r.delete("api/social/events/{id}/leave") {
        val e = event()
        if (e.organizerId == me.id) fail(400, "The organizer cannot leave their own event")
        val pending = s.joinRequests.values.filter { it.eventId == e.id && it.userId == me.id && it.status == "PENDING" }
        if (e.participants.remove(me.id) == null && pending.isEmpty()) fail(404, "You have not joined this event")
        pending.forEach { it.status = "CANCELLED" }
        e.occurrences.forEach { it.checkedIn.remove(me.id) }
        msg("You left the event")
    }

    r.post("api/social/events/{id}/checkin") {
        val e = event()
        if (e.participants[me.id] !in MEMBER) fail(403, "Join the event before checking in")
        if (e.status !in setOf("SCHEDULED", "ACTIVE")) fail(409, "Check-in is closed for this event")
        val occ = e.occurrences.filter { it.status == "ACTIVE" }.minByOrNull { it.start }
            ?: e.occurrences.filter { it.status == "SCHEDULED" }.minByOrNull { Duration.between(Instant.now(), it.start).abs() }
        occ?.checkedIn?.add(me.id)
        e.participants[me.id] = "CHECKED_IN"
        obj("status" to "CHECKED_IN")
    }

    r.get("api/social/events/{id}/attendees") {
        val e = event()
        val organizer = user?.id == e.organizerId
        e.participants.keys.mapNotNull { s.user(it) }.map { s.userJson(it, organizer || it.id == user?.id) }
    }

    r.get("api/social/events/{id}/join-requests", Auth.REQUIRED) {
        val e = event()
        if (e.organizerId != me.id) fail(403, "Only the organizer can see join requests")
        s.joinRequests.values.filter { it.eventId == e.id && it.status == "PENDING" }.map {
            val u = s.users[it.userId]
            obj("id" to it.id, "eventId" to it.eventId, "userId" to it.userId, "userName" to u?.name,
                "userAvatarUrl" to u?.avatarUrl, "status" to it.status, "message" to null)
        }
    }

    r.post("api/social/join-requests/{requestId}/review") {
        val jr = s.joinRequests[p("requestId")] ?: fail(404, "Join request not found")
        val e = s.events[jr.eventId] ?: fail(404, "Event not found")
        if (e.organizerId != me.id) fail(403, "Only the organizer can review join requests")
        if (jr.status != "PENDING") fail(409, "This request was already ${jr.status.lowercase()}")
        val approve = q("approve")?.toBooleanStrictOrNull() ?: fail(400, "Query parameter 'approve' must be true or false")
        if (approve && e.maxAttendees > 0 && e.participants.size >= e.maxAttendees) fail(409, "This event is full")
        jr.status = if (approve) "APPROVED" else "REJECTED"
        if (approve) e.participants[jr.userId] = "APPROVED"
        obj("message" to "Request ${jr.status.lowercase()}", "status" to jr.status)
    }

    r.post("api/social/events/{id}/like") {
        val e = event()
        val like = q("like")?.toBooleanStrictOrNull() ?: (me.id !in e.likes)
        if (like) e.likes += me.id else e.likes -= me.id
        obj("liked" to like)
    }

    r.post("api/social/events/{id}/save") {
        val e = event()
        val saved = me.id !in e.saves
        if (saved) e.saves += me.id else e.saves -= me.id
        obj("saved" to saved)
    }

    r.get("api/social/saved", Auth.REQUIRED) { obj("savedEventIds" to s.events.values.filter { me.id in it.saves }.map { it.id }) }

    r.post("api/social/events/{id}/propagate") {
        val e = event()
        if (e.status in HIDDEN) fail(409, "This event cannot be shared")
        val lat = body.needNum("latitude", "lat")
        val lon = body.needNum("longitude", "lon", "lng")
        checkCoords(lat, lon)
        val radius = body.num("radiusKm") ?: 5.0
        if (radius <= 0 || radius > 50) fail(400, "radiusKm must be between 0 and 50")
        e.propagations[me.id] = Spot(lat, lon, radius)
        obj("message" to "Event shared nearby", "propagationCount" to e.propagations.size)
    }

    r.post("api/social/events/{id}/view", Auth.OPTIONAL) { event().let { it.views++; obj("viewCount" to it.views) } }

    r.get("api/social/events/{id}/comments") { event().let { e -> e.comments.filter { it.parentId == null }.map { commentJson(it, e.comments, e.organizerId) } } }

    r.post("api/social/events/{id}/comments") { event().let { e -> addComment(e.comments, e.id, e.organizerId) } }

    fun glimpseJson(g: Glimpse): JsonObject {
        val u = s.users[g.userId]
        return obj("id" to g.id, "eventId" to g.eventId, "userId" to g.userId, "userName" to (u?.name ?: "Neighbor"),
            "userAvatar" to u?.avatarUrl, "mediaUrl" to g.mediaUrl, "createdAt" to g.at.toString())
    }

    r.get("api/social/events/{id}/glimpses") { event().glimpses.sortedByDescending { it.at }.map(::glimpseJson) }

    r.post("api/social/events/{id}/glimpses") {
        val e = event()
        if (e.organizerId != me.id && e.participants[me.id] !in MEMBER) fail(403, "Only attendees can share glimpses")
        val url = body.need("mediaUrl")
        s.checkOwnMedia(url)
        Glimpse(newId("glm"), e.id, me.id, url).also { e.glimpses += it }.let(::glimpseJson)
    }

    fun reviewJson(x: Review, e: Event): JsonObject {
        val u = s.users[x.raterId]
        return obj("id" to x.id, "eventId" to x.eventId, "organizerId" to e.organizerId, "raterId" to x.raterId,
            "raterName" to (u?.name ?: "Neighbor"), "raterAvatar" to u?.avatarUrl, "stars" to x.stars, "comment" to x.comment,
            "createdAt" to x.at.toString())
    }

    r.get("api/social/events/{id}/reviews") { event().let { e -> e.reviews.sortedByDescending { it.at }.map { reviewJson(it, e) } } }

    r.post("api/social/events/{id}/reviews") {
        val e = event()
        if (e.organizerId == me.id) fail(400, "You cannot review your own event")
        if (e.participants[me.id] !in MEMBER) fail(403, "Only attendees can review this event")
        val stars = body.int("stars") ?: fail(400, "'stars' is required")
        if (stars !in 1..5) fail(400, "stars must be between 1 and 5")
        val comment = body.str("comment")?.trim()?.ifEmpty { null }
        val x = e.reviews.find { it.raterId == me.id }?.apply { this.stars = stars; this.comment = comment; at = now() }
            ?: Review(newId("rev"), e.id, me.id, stars, comment).also { e.reviews += it }
        reviewJson(x, e)
    }

    // ── Posts ──
    r.post("api/social/posts") {
        val b = body
        s.ensureActive(me)
        val type = (b.str("postType", "type") ?: "NEWS").uppercase()
        if (type !in POST_TYPES) fail(400, "Unknown postType $type")
        val content = b.str("content")?.trim().orEmpty()
        val images = b.strList("imageUrls", "images") ?: emptyList()
        if (content.isEmpty() && images.isEmpty()) fail(400, "A post needs text or images")
        if (content.length > 5000) fail(400, "Post is too long")
        val lat = b.needNum("lat", "latitude")
        val lon = b.needNum("lon", "longitude", "lng")
        checkCoords(lat, lon)
        val eventId = b.str("eventId")?.ifBlank { null }
        if (eventId != null && eventId !in s.events) fail(404, "Event not found")
        val p = Post(newId("post"), me.id).apply {
            postType = type
            this.content = content
            imageUrls = images.map { s.storeInline(it, "posts") }
            videoUrl = b.str("videoUrl")?.ifBlank { null }
            hashtags = tags(b.strList("hashtags", "tags"))
            this.lat = lat
            this.lon = lon
            locationName = b.str("locationName")?.ifBlank { null }
            this.eventId = eventId
        }
        s.posts[p.id] = p
        postJson(p, me, 0.0)
    }

    r.get("api/social/news/hot") {
        val (lat, lon) = viewer()
        val since = Instant.now().minus(7, ChronoUnit.DAYS)
        visiblePosts(lat, lon, radius(10.0)).filter { it.first.createdAt.isAfter(since) }
            .sortedByDescending { (p, _) -> p.likes.size * 2 + p.comments.size * 3 + p.views + p.propagations.size * 2 }
            .take(20).map { postJson(it.first, user, it.second) }
    }

    r.post("api/social/posts/{id}/like") {
        val p = post()
        val liked = me.id !in p.likes
        if (liked) p.likes += me.id else p.likes -= me.id
        obj("liked" to liked, "likeCount" to p.likes.size)
    }

    r.post("api/social/posts/{id}/view", Auth.OPTIONAL) { post().let { it.views++; obj("viewCount" to it.views) } }

    r.get("api/social/posts/{id}/comments") { post().let { p -> p.comments.filter { it.parentId == null }.map { commentJson(it, p.comments, p.authorId) } } }

    r.post("api/social/posts/{id}/comments") { post().let { p -> addComment(p.comments, p.id, p.authorId) } }

    r.post("api/social/posts/{id}/propagate") {
        val p = post()
        val lat = body.needNum("lat", "latitude")
        val lon = body.needNum("lon", "longitude", "lng")
        checkCoords(lat, lon)
        val radius = body.num("radiusKm") ?: 5.0
        if (radius <= 0 || radius > 50) fail(400, "radiusKm must be between 0 and 50")
        p.propagations[me.id] = Spot(lat, lon, radius)
        obj("message" to "Post shared nearby", "propagationCount" to p.propagations.size)
    }

    // ── Business quotes ──
    fun quoteJson(x: Quote): JsonObject {
        val biz = s.users[x.businessUserId]
        val e = s.events[x.eventId]
        val phone = if (x.status == "ACCEPTED" || x.status == "PAID") e?.businessContactPhone ?: s.users[x.organizerId]?.phone else null
        return obj("id" to x.id, "eventId" to x.eventId, "businessUserId" to x.businessUserId, "organizerId" to x.organizerId,
            "opportunityType" to x.type, "status" to x.status, "amount" to x.amount, "quantity" to x.quantity, "message" to x.message,
            "lastUpdatedBy" to x.lastUpdatedBy, "organizerPhone" to phone, "businessName" to (biz?.businessName ?: biz?.name),
            "businessLogo" to biz?.businessLogo, "createdAt" to x.at.toString())
    }

    r.post("api/business/quotes") {
        val e = s.events[body.need("eventId")] ?: fail(404, "Event not found")
        if (e.organizerId == me.id) fail(400, "You cannot quote on your own event")
        if (e.status in HIDDEN || isPast(e)) fail(409, "This event is not taking quotes")
        val type = body.need("opportunityType", "quoteType").uppercase()
        if (e.businessOptions.isNotEmpty() && e.businessOptions.none { it.equals(type, ignoreCase = true) }) fail(400, "This event does not offer $type")
        val amount = body.needNum("amount", "price")
        if (amount < 0 || amount > 10_000_000) fail(400, "amount must be between 0 and 10000000")
        val quantity = body.int("quantity")
        if (quantity != null && quantity < 1) fail(400, "quantity must be at least 1")
        if (s.quotes.values.any { it.eventId == e.id && it.businessUserId == me.id && it.type == type && it.status !in QUOTE_FINAL }) {
            fail(409, "You already have an open quote for this opportunity")
        }
        val x = Quote(s.nextQuoteId++, e.id, me.id, e.organizerId, type).apply {
            this.amount = round2(amount)
            this.quantity = quantity
            message = body.str("message")?.ifBlank { null }
            lastUpdatedBy = me.id
        }
        s.quotes[x.id] = x
        quoteJson(x)
    }

    r.get("api/business/quotes/event/{eventId}", Auth.REQUIRED) {
        val e = s.events[p("eventId")] ?: fail(404, "Event not found")
        s.quotes.values.filter { it.eventId == e.id && (e.organizerId == me.id || it.businessUserId == me.id) }
            .sortedByDescending { it.at }.map(::quoteJson)
    }

    r.put("api/business/quotes/{quoteId}/status") {
        val x = p("quoteId").toLongOrNull()?.let { s.quotes[it] } ?: fail(404, "Quote not found")
        val isOrganizer = x.organizerId == me.id
        if (!isOrganizer && x.businessUserId != me.id) fail(403, "You are not part of this quote")
        if (x.status in QUOTE_FINAL) fail(409, "This quote is already ${x.status.lowercase()}")
        val status = body.need("status").uppercase()
        when (status) {
            "ACCEPTED" -> {
                if (x.lastUpdatedBy == me.id) fail(409, "Waiting for the other side to respond to your terms")
                val e = s.events[x.eventId]
                val taken = s.quotes.values.count { it.eventId == x.eventId && (it.status == "ACCEPTED" || it.status == "PAID") }
                if (e != null && e.businessStalls > 0 && taken >= e.businessStalls) fail(409, "All business stalls for this event are taken")
            }
            "COUNTER_OFFERED" -> {
                val amount = body.num("amount", "counterOffer") ?: fail(400, "'amount' is required for a counter offer")
                if (amount < 0 || amount > 10_000_000) fail(400, "amount must be between 0 and 10000000")
                x.amount = round2(amount)
                x.message = body.str("message", "counterMessage")?.ifBlank { null } ?: x.message
            }
            "REJECTED" -> {}
            "WITHDRAWN" -> if (isOrganizer) fail(403, "Only the business can withdraw its quote")
            else -> fail(400, "Unsupported quote status $status")
        }
        x.status = status
        x.lastUpdatedBy = me.id
        quoteJson(x)
    }
}
