// Stands in for the app's backend server, for tests and local runs. It is not the real backend.
// Errands (tasks) with offers, helpers, progress and escrow, plus task chat, ratings and safety reports.
package stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlin.math.roundToInt

internal val OPEN_TASK = setOf("POSTED", "MATCHING")
internal val HELPER_STEPS = listOf(
    "ACCEPTED", "HELPER_EN_ROUTE_TO_PICKUP", "ARRIVED_AT_PICKUP", "PICKED_UP", "IN_TRANSIT",
    "ARRIVED_AT_DESTINATION", "COMPLETED_BY_HELPER",
)
private val DONE_TASK = setOf("COMPLETED_BY_HELPER", "CONFIRMED_BY_REQUESTER", "PAYMENT_RELEASED")
private val REPORT_CATEGORIES = setOf(
    "INAPPROPRIATE_BEHAVIOR", "FRAUD", "UNSAFE_BEHAVIOR", "TASK_MISMATCH", "PAYMENT_ISSUE", "HARASSMENT", "CUSTOMER_SUPPORT", "OTHER",
)
private val CATEGORY_ALIASES = mapOf("GROCERY" to "GROCERY_SHOPPING", "MOVING_HELP" to "MOVING_CARRYING")

private fun canonicalCategory(c: String) = c.trim().uppercase().let { CATEGORY_ALIASES[it] ?: it }

internal fun BackendServer.taskJson(t: Task, from: Pair<Double, Double>? = null): JsonObject {
    val s = store
    val req = s.users[t.requesterId]
    val first = t.helpers.firstOrNull()?.let { s.users[it.userId] }
    val anchor = t.anchor()
    val dist = if (from != null && anchor != null) round2(distanceKm(from.first, from.second, anchor.first, anchor.second)) else null
    val route = if (t.pickupLat != null && t.destLat != null) distanceKm(t.pickupLat!!, t.pickupLng!!, t.destLat!!, t.destLng!!) else 0.0
    val minutes = if (dist != null || route > 0) (10 + ((dist ?: 0.0) + route) * 4).roundToInt() else null
    val earnings = round2(t.paymentAmount * (1 - FEE))
    return obj(
        "id" to t.id, "title" to t.title, "description" to t.description, "category" to t.category, "status" to t.status,
        "requesterId" to t.requesterId, "requesterName" to req?.name, "requesterPhone" to req?.phone, "requesterAvatar" to req?.avatarUrl,
        "helperId" to first?.id, "helperName" to first?.name, "helperPhone" to first?.phone, "helperAvatar" to first?.avatarUrl,
        "helpersNeeded" to t.helpersNeeded,
        "assignedHelpers" to t.helpers.map { h ->
            val u = s.users[h.userId]
            obj("helperId" to h.userId, "helperName" to u?.name, "helperPhone" to u?.phone, "helperAvatar" to u?.avatarUrl,
                "earnings" to round2(h.share * (1 - FEE)), "status" to if (h.free) "VOLUNTEER" else "ASSIGNED")
        },
        "openPositions" to (t.helpersNeeded - t.helpers.size).coerceAtLeast(0),
        "perHelperEarnings" to round2(t.share * (1 - FEE)), "isMultiHelper" to (t.helpersNeeded > 1),
        "paymentAmount" to t.paymentAmount, "platformFee" to round2(t.paymentAmount - earnings), "helperEarnings" to earnings,
        "urgency" to t.urgency, "scheduledTime" to t.scheduledTime, "scheduledAt" to t.scheduledAt,
        "isPickupActive" to (t.pickupLat != null || t.pickupAddress != null),
        "pickupAddress" to t.pickupAddress, "pickupLat" to t.pickupLat, "pickupLng" to t.pickupLng,
        "destinationAddress" to t.destAddress, "destLat" to t.destLat, "destLng" to t.destLng,
        "distanceKm" to dist, "estimatedMinutes" to minutes, "notes" to t.notes, "photoUrls" to t.photoUrls,
        "isCommunityVolunteer" to t.volunteer,
        "counterOffers" to t.offers.map { o ->
            val u = s.users[o.helperId]
            obj("id" to o.id, "helperId" to o.helperId, "helperName" to u?.name, "helperAvatar" to u?.avatarUrl,
                "helperRating" to s.avgRating(o.helperId), "offeredAmount" to o.amount, "message" to o.message,
                "createdAt" to o.createdAt.toEpochMilli())
        },
        "createdAt" to t.createdAt, "completedAt" to t.completedAt,
    )
}

/** Adds [helper] to an open task; a free helper gives up their share, which is refunded from escrow. */
private fun Store.assign(t: Task, helper: User, free: Boolean, agreed: Double? = null) {
    if (t.status !in OPEN_TASK) fail(409, "This task is no longer open (status ${t.status})")
    if (helper.id == t.requesterId) fail(400, "You cannot help with your own task")
    if (t.helpers.any { it.userId == helper.id }) fail(409, "This helper is already assigned to the task")
    if (t.helpers.size >= t.helpersNeeded) fail(409, "All helper positions are already filled")
    ensureActive(helper)
    var share = t.share
    if (agreed != null) {
        if (agreed < 0 || agreed > 1_000_000) fail(400, "agreedAmount must be between 0 and 1000000")
        t.paymentAmount = round2(t.paymentAmount + agreed - share)
        share = agreed
    }
    if (free) {
        t.paymentAmount = round2((t.paymentAmount - share).coerceAtLeast(0.0))
        share = 0.0
        t.volunteer = true
    }
    if (t.escrow > t.paymentAmount) refundEscrow(t, t.escrow - t.paymentAmount, "Escrow adjusted for: ${t.title}")
    t.helpers += Helper(helper.id, share, free)
    t.offers.removeAll { it.helperId == helper.id }
    t.status = if (t.helpers.size >= t.helpersNeeded) "ACCEPTED" else "MATCHING"
    if (t.status == "ACCEPTED") t.offers.clear()
}

private fun Store.confirm(t: Task, me: User) {
    if (t.requesterId != me.id) fail(403, "Only the requester can confirm this task")
    if (t.status !in HELPER_STEPS || t.helpers.isEmpty()) fail(409, "This task cannot be confirmed in status ${t.status}")
    releaseEscrow(t)
    t.status = "PAYMENT_RELEASED"
    t.completedAt = now()
}

private fun Store.cancel(t: Task, me: User, reason: String) {
    if (t.requesterId != me.id) fail(403, "Only the requester can cancel this task")
    if (t.status !in OPEN_TASK && t.status !in HELPER_STEPS.dropLast(1)) fail(409, "This task cannot be cancelled in status ${t.status}")
    // After a helper has accepted (any status but POSTED and MATCHING), the requester gets half the escrow back.
    val late = t.status !in OPEN_TASK
    t.status = "CANCELLED"
    t.cancelReason = reason
    t.offers.clear()
    refundEscrow(t, if (late) t.escrow / 2 else t.escrow, "Refund released for cancelled task: ${t.title}")
    orders.values.filter { it.taskId == t.id && it.status == "UNPAID" }.forEach { it.status = "CANCELLED" }
}

private fun Store.dropHelper(t: Task, me: User, reason: String) {
    val h = t.helpers.find { it.userId == me.id } ?: fail(403, "You are not assigned to this task")
    if (t.status !in OPEN_TASK && t.status !in HELPER_STEPS.dropLast(1)) fail(409, "You cannot leave this task in status ${t.status}")
    t.helpers.remove(h)
    t.paymentAmount = round2(t.paymentAmount - h.share + t.share)
    t.volunteer = t.helpers.any { it.free }
    t.cancelReason = reason
    t.status = if (t.helpers.isEmpty()) "POSTED" else "MATCHING"
}

internal fun BackendServer.taskRoutes() {
    val s = store
    val r = router
    fun Call.task() = s.tasks[p("id")] ?: fail(404, "Task not found")

    r.post("api/v1/tasks") {
        val b = body
        s.ensureActive(me)
        val amount = b.needNum("paymentAmount")
        if (amount < 0 || amount > 1_000_000) fail(400, "paymentAmount must be between 0 and 1000000")
        val needed = b.int("helpersNeeded") ?: 1
        if (needed !in 1..20) fail(400, "helpersNeeded must be between 1 and 20")
        val t = Task(newId("task"), me.id).apply {
            title = b.need("title").take(200)
            description = b.str("description")?.trim().orEmpty()
            category = canonicalCategory(b.need("category"))
            paymentAmount = round2(amount)
            helpersNeeded = needed
            share = round2(amount / needed)
            urgency = b.str("urgency")?.uppercase()?.ifBlank { null } ?: "ASAP"
            scheduledTime = b.str("scheduledTime")?.ifBlank { null } ?: "ASAP (Within 1-2 hours)"
            scheduledAt = b.str("scheduledEpoch", "scheduledAt")?.let { parseInstant(it) ?: fail(400, "scheduledEpoch must be epoch milliseconds") }
            pickupAddress = b.str("pickupAddress")?.ifBlank { null }
            pickupLat = b.num("pickupLat", "pickupLatitude")
            pickupLng = b.num("pickupLng", "pickupLongitude")
            destAddress = b.str("destinationAddress")?.ifBlank { null }
            destLat = b.num("destLat", "destinationLatitude")
            destLng = b.num("destLng", "destinationLongitude")
            notes = b.str("notes")?.ifBlank { null }
            photoUrls = b.strList("photoUrls") ?: emptyList()
        }
        checkCoords(t.pickupLat, t.pickupLng)
        checkCoords(t.destLat, t.destLng)
        s.tasks[t.id] = t
        taskJson(t)
    }

    r.get("api/v1/tasks/nearby") {
        val lat = qd("lat") ?: fail(400, "Query parameter 'lat' is required")
        val lng = qd("lng") ?: fail(400, "Query parameter 'lng' is required")
        checkCoords(lat, lng)
        val radius = qd("radiusKm") ?: 5.0
        if (radius <= 0 || radius > 500) fail(400, "radiusKm must be between 0 and 500")
        val category = q("category")?.let(::canonicalCategory)
        s.tasks.values.asSequence()
            .filter { it.status in OPEN_TASK && (category == null || it.category == category) }
            .mapNotNull { t -> t.anchor()?.let { t to distanceKm(lat, lng, it.first, it.second) } }
            .filter { it.second <= radius }
            .sortedBy { it.second }
            .map { taskJson(it.first, lat to lng) }.toList()
    }

    r.get("api/v1/tasks/user/me", Auth.REQUIRED) {
        val role = (q("role") ?: "REQUESTER").uppercase()
        if (role != "REQUESTER" && role != "HELPER") fail(400, "role must be REQUESTER or HELPER")
        s.tasks.values.filter { t -> if (role == "HELPER") t.helpers.any { it.userId == me.id } else t.requesterId == me.id }
            .sortedByDescending { it.createdAt }.map { taskJson(it) }
    }

    r.get("api/v1/tasks/{id}") { taskJson(task()) }

    r.post("api/v1/tasks/{id}/accept") { task().also { s.assign(it, me, free = false) }.let { taskJson(it) } }

    r.post("api/v1/tasks/{id}/accept-free") { task().also { s.assign(it, me, free = true) }.let { taskJson(it) } }

    r.post("api/v1/tasks/{id}/assign") {
        val t = task()
        if (t.requesterId != me.id) fail(403, "Only the requester can assign helpers")
        val helper = s.user(body.need("helperId")) ?: fail(404, "Helper not found")
        val agreed = body.num("agreedAmount", "helperOffer") ?: t.offers.find { it.helperId == helper.id }?.amount
        s.assign(t, helper, free = false, agreed = agreed)
        taskJson(t)
    }

    r.patch("api/v1/tasks/{id}/status") {
        val t = task()
        val status = body.need("status").uppercase()
        val isHelper = t.helpers.any { it.userId == me.id }
        when (status) {
            t.status -> if (!isHelper && t.requesterId != me.id) fail(403, "You are not part of this task")
            in HELPER_STEPS.drop(1) -> {
                if (!isHelper) fail(403, "Only an assigned helper can update progress")
                val cur = HELPER_STEPS.indexOf(t.status)
                if (cur < 0) fail(409, "This task is not in progress (status ${t.status})")
                if (HELPER_STEPS.indexOf(status) <= cur) fail(409, "Cannot move from ${t.status} back to $status")
                t.status = status
            }
            "DISPUTED" -> {
                if (!isHelper && t.requesterId != me.id) fail(403, "You are not part of this task")
                if (t.status !in HELPER_STEPS) fail(409, "Only a task in progress can be disputed")
                t.status = "DISPUTED"
            }
            "CONFIRMED_BY_REQUESTER", "PAYMENT_RELEASED" -> s.confirm(t, me)
            "CANCELLED" -> if (isHelper) s.dropHelper(t, me, body.str("reason") ?: "Helper cancelled")
                else s.cancel(t, me, body.str("reason") ?: "Cancelled by requester")
            else -> fail(400, "Unsupported status change to $status")
        }
        taskJson(t)
    }

    r.post("api/v1/tasks/{id}/confirm") { task().also { s.confirm(it, me) }.let { taskJson(it) } }

    r.post("api/v1/tasks/{id}/cancel") { task().also { s.cancel(it, me, body.need("reason")) }.let { taskJson(it) } }

    r.post("api/v1/tasks/{id}/cancel-helper") { task().also { s.dropHelper(it, me, body.need("reason")) }.let { taskJson(it) } }

    r.post("api/v1/tasks/{id}/counter-offer") {
        val t = task()
        if (t.status !in OPEN_TASK) fail(409, "This task is no longer taking offers (status ${t.status})")
        if (t.requesterId == me.id) fail(400, "You cannot make an offer on your own task")
        if (t.helpers.any { it.userId == me.id }) fail(409, "You are already assigned to this task")
        s.ensureActive(me)
        val amount = body.needNum("offeredAmount")
        if (amount <= 0 || amount > 1_000_000) fail(400, "offeredAmount must be between 0 and 1000000")
        val message = body.str("message")?.ifBlank { null }
        val mine = t.offers.find { it.helperId == me.id }
        if (mine != null) {
            mine.amount = round2(amount); mine.message = message; mine.createdAt = now()
        } else {
            t.offers += Offer(newId("co"), me.id, round2(amount), message)
        }
        taskJson(t)
    }

    r.delete("api/v1/tasks/{id}/counter-offer/{offerId}") {
        val t = task()
        val o = t.offers.find { it.id == p("offerId") } ?: fail(404, "Counter offer not found")
        if (o.helperId != me.id && t.requesterId != me.id) fail(403, "You cannot remove this offer")
        t.offers.remove(o)
        taskJson(t)
    }

    r.post("api/v1/tasks/{id}/proceed-with-current-helpers") {
        val t = task()
        if (t.requesterId != me.id) fail(403, "Only the requester can lock the team")
        if (t.status !in OPEN_TASK) fail(409, "This task is not looking for helpers (status ${t.status})")
        if (t.helpers.isEmpty()) fail(409, "No helper has joined yet")
        val unused = t.share * (t.helpersNeeded - t.helpers.size)
        t.helpersNeeded = t.helpers.size
        t.paymentAmount = round2((t.paymentAmount - unused).coerceAtLeast(0.0))
        if (t.escrow > t.paymentAmount) s.refundEscrow(t, t.escrow - t.paymentAmount, "Unused escrow refunded for: ${t.title}")
        t.status = "ACCEPTED"
        t.offers.clear()
        taskJson(t)
    }

    // ── Chat ──
    fun msgJson(m: Msg) = obj(
        "id" to m.id, "taskId" to m.taskId, "senderId" to m.senderId, "senderName" to m.senderName, "senderAvatar" to m.senderAvatar,
        "messageText" to m.text, "imageUrl" to m.imageUrl, "createdAt" to m.at, "timestamp" to m.at.toEpochMilli(),
    )

    /** A task's chat, or an event's (the event detail opens the chat with its id), which its organizer and members use. */
    fun Call.chatId(): String {
        s.tasks[p("id")]?.let { return it.id }
        val e = s.events[p("id")] ?: fail(404, "Task not found")
        if (me.id != e.organizerId && e.participants[me.id] !in MEMBER) fail(403, "Join the event to use its chat")
        return e.id
    }

    r.get("api/v1/tasks/{id}/messages") { s.messages[chatId()].orEmpty().map(::msgJson) }

    r.post("api/v1/tasks/{id}/messages") {
        val id = chatId()
        val text = body.str("messageText")?.trim().orEmpty()
        val image = body.str("imageUrl")?.ifBlank { null }
        if (text.isEmpty() && image == null) fail(400, "'messageText' is required")
        if (text.length > 4000) fail(400, "Message is too long")
        val m = Msg(newId("msg"), id, me.id, body.str("senderName")?.ifBlank { null } ?: me.name,
            body.str("senderAvatar")?.ifBlank { null } ?: me.avatarUrl, text, image?.let { s.storeInline(it, "chat") })
        s.messages.getOrPut(id) { mutableListOf() } += m
        msgJson(m)
    }

    // ── Ratings ──
    fun ratingJson(x: Rating) = obj(
        "id" to x.id, "taskId" to x.taskId, "raterId" to x.raterId, "ratedUserId" to x.ratedUserId, "stars" to x.stars,
        "comment" to x.comment, "tags" to x.tags, "createdAt" to x.at,
    )

    r.post("api/v1/ratings") {
        val t = s.tasks[body.need("taskId")] ?: fail(404, "Task not found")
        val rated = body.need("ratedUserId")
        val stars = body.int("stars") ?: fail(400, "'stars' is required")
        if (stars !in 1..5) fail(400, "stars must be between 1 and 5")
        val parties = setOf(t.requesterId) + t.helpers.map { it.userId }
        if (me.id !in parties) fail(403, "Only the task's requester and helpers can rate")
        if (rated == me.id) fail(400, "You cannot rate yourself")
        if (rated !in parties) fail(400, "The rated user did not take part in this task")
        if (t.status !in DONE_TASK) fail(409, "A task can be rated once it is completed")
        if (s.ratings.any { it.taskId == t.id && it.raterId == me.id && it.ratedUserId == rated }) fail(409, "You have already rated this user for this task")
        val x = Rating(newId("rating"), t.id, me.id, rated, stars, body.str("comment")?.ifBlank { null }, body.strList("tags"))
        s.ratings += x
        ratingJson(x)
    }

    r.get("api/v1/ratings/user/{userId}") {
        val id = p("userId")
        if (id !in s.users) fail(404, "User not found")
        val list = s.ratings.filter { it.ratedUserId == id }.sortedByDescending { it.at }
        obj("userId" to id, "averageRating" to (s.avgRating(id) ?: 0.0), "totalRatings" to list.size.toLong(), "reviews" to list.map(::ratingJson))
    }

    r.get("api/v1/ratings/task/{id}") { task().let { t -> s.ratings.filter { it.taskId == t.id }.map(::ratingJson) } }

    // ── Safety reports ──
    fun reportJson(x: SafetyReport) = obj(
        "id" to x.id, "taskId" to x.taskId, "reportingUserId" to x.reporterId, "reportedUserId" to x.reportedUserId,
        "category" to x.category, "details" to x.details, "status" to x.status, "resolutionNotes" to null, "createdAt" to x.at,
    )

    r.post("api/v1/safety/reports") {
        val reported = body.need("reportedUserId")
        val category = body.need("category").uppercase()
        if (category !in REPORT_CATEGORIES) fail(400, "Unknown report category $category")
        val details = body.need("details")
        if (details.length > 5000) fail(400, "details is too long")
        val taskId = body.str("taskId")?.ifBlank { null }
        if (reported != "SYSTEM" && s.users[reported] == null) fail(404, "Reported user not found")
        if (reported == me.id) fail(400, "You cannot report yourself")
        if (taskId != null && taskId !in s.tasks) fail(404, "Task not found")
        val x = SafetyReport(newId("report"), taskId, me.id, reported, category, details)
        s.reports += x
        reportJson(x)
    }

    r.get("api/v1/safety/reports/my", Auth.REQUIRED) { s.reports.filter { it.reporterId == me.id }.sortedByDescending { it.at }.map(::reportJson) }

    r.get("api/v1/safety/reports/task/{id}", Auth.REQUIRED) {
        val t = task()
        if (me.id != t.requesterId && t.helpers.none { it.userId == me.id }) fail(403, "You are not part of this task")
        s.reports.filter { it.taskId == t.id }.map(::reportJson)
    }
}
