/*
 * Wraps the social backend service in a single shared repository whose suspend methods each turn a
 * network call into a Result, catching every Exception instead of throwing. Four state flows
 * (feed, my events, liked ids, saved ids) hold the client-side copy of social data. Only this
 * class writes them; callers observe them through read-only views. After a successful call,
 * several methods patch the cached feed in place: likes, comments, views and propagation. Those
 * changes show at once without a refetch, until the next refreshFeed replaces the whole list.
 * refreshMyEvents reuses the coordinates stored by the most recent refreshFeed, so calling
 * refreshFeed first gives it a real location.
 */
package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.api.SocialApiService
import com.zaltero.data.remote.dto.social.CreateEventApiDto
import com.zaltero.domain.model.User
import com.zaltero.domain.model.social.EventComment
import com.zaltero.domain.model.social.EventOccurrence
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.domain.model.social.SocialFeedItem
import com.zaltero.domain.model.social.SocialPost
import com.zaltero.ui.screens.social.MockSocialData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Repository for all Social operations.
 * Calls the backend via [ApiClient].
 * Event details fall back to [MockSocialData] if the request fails.
 */
class SocialRepository private constructor() {
    
    /**
     * Singleton holder; `by lazy` uses synchronized initialization by default, so concurrent first
     * accesses still create exactly one repository.
     */
    companion object {
        /**
         * The constructor is private, so this lazy property is the only place an instance is
         * created.
         */
        val instance: SocialRepository by lazy { SocialRepository() }
        /**
         * On the JVM the `instance` property already compiles to a getter named getInstance(), so
         * this function is renamed to sharedInstance() to avoid a signature clash for Java
         * callers.
         */
        @JvmName("sharedInstance") fun getInstance(): SocialRepository = instance
    }
    
    /**
     * A custom getter rather than a stored value, so every call reads whatever service ApiClient
     * currently exposes instead of one captured when the singleton was built.
     */
    private val api: SocialApiService
        get() = ApiClient.socialApiService
    
    // ── State ───────────────────────────────────────────────────────
    
    private val _feedCache = MutableStateFlow<List<SocialFeedItem>>(emptyList())
    /**
     * Read-only view of the feed cache; collectors see each whole-list replacement made by
     * refreshFeed, createEvent and the local patch methods.
     */
    val feed: Flow<List<SocialFeedItem>> = _feedCache.asStateFlow()
    
    /**
     * Starts empty and is filled only by refreshMyEvents and createEvent.
     */
    private val _myEventsCache = MutableStateFlow<List<SocialEvent>>(emptyList())
    val myEvents: Flow<List<SocialEvent>> = _myEventsCache.asStateFlow()
    /**
     * Renamed on the JVM to myEventsFlow() because the `myEvents` property getter already takes
     * the name getMyEvents().
     */
    @JvmName("myEventsFlow") fun getMyEvents(): Flow<List<SocialEvent>> = myEvents

    /**
     * Ids the user has liked, kept as a set so adding an id that is already present changes
     * nothing.
     */
    private val _likedEventIds = MutableStateFlow<Set<String>>(emptySet())
    val likedEventIds: Flow<Set<String>> = _likedEventIds.asStateFlow()

    /**
     * Replaced wholesale by syncSavedEvents and adjusted one id at a time by toggleSave.
     */
    private val _savedEventIds = MutableStateFlow<Set<String>>(emptySet())
    val savedEventIds: Flow<Set<String>> = _savedEventIds.asStateFlow()
    
    // ── Feed ────────────────────────────────────────────────────────
    
    private var lastLat = 0.0
    /**
     * Both coordinates start at 0.0, so refreshMyEvents sends (0.0, 0.0) if it runs before any
     * refreshFeed.
     */
    private var lastLon = 0.0

    /**
     * Fetch nearby events + news from the backend.
     * Clears the cached feed on error.
     */
    suspend fun refreshFeed(lat: Double, lon: Double, radiusKm: Double = 10.0, page: Int = 0): Result<List<SocialFeedItem>> {
        // The coordinates are stored before the request, so they are kept even when the fetch
        // fails.
        lastLat = lat
        lastLon = lon
        println("SocialRepository: refreshFeed called with lat=$lat, lon=$lon, radius=$radiusKm")
        return try {
            // The page is passed straight through; the whole cache is replaced by this page's
            // items rather than appended to.
            val response = api.getFeed(lat, lon, radiusKm, page)
            println("SocialRepository: feed loaded ${response.events?.size ?: 0} events, ${response.newsPosts?.size ?: 0} news")
            val items = buildFeedItems(response)
            println("SocialRepository: feedCache set to ${items.size} items")
            // Only a successful response reaches this point, so the cache never holds a partly
            // built list.
            _feedCache.value = items
            Result.success(items)
        } catch (e: Exception) {
            println("SocialRepository: refreshFeed FAILED: ${e.message}")
            // A failed refresh empties the cache, so a later search that falls back to localSearch
            // finds nothing.
            _feedCache.value = emptyList()
            Result.failure(e)
        }
    }
    
    /**
     * Fetch the current user's events near the last known location.
     */
    suspend fun refreshMyEvents(): Result<List<SocialEvent>> {
        return try {
            // Each DTO is mapped to the domain type before the cache is replaced; on failure the
            // previous list stays untouched.
            val events = api.getMyEvents(lastLat, lastLon).map { it.toDomain() }
            _myEventsCache.value = events
            Result.success(events)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Get detailed information for a specific event.
     */
    suspend fun getEventDetail(eventId: String, lat: Double = 0.0, lon: Double = 0.0): Result<SocialEvent> {
        return try {
            // The detail result is returned directly and does not touch the feed cache.
            val dto = api.getEventDetail(eventId, lat, lon)
            Result.success(dto.toDomain())
        } catch (e: Exception) {
            // Fall back to mock data if the API call fails
            MockSocialData.getEventById(eventId)?.let {
                return Result.success(it)
            }
            Result.failure(e)
        }
    }
    
    /**
     * Get occurrences of an event.
     */
    suspend fun getOccurrences(eventId: String): Result<List<EventOccurrence>> {
        return try {
            // Occurrences are not cached; each call goes to the backend.
            val occurrences = api.getOccurrences(eventId)
            Result.success(occurrences.map { it.toDomain() })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Search events and news by query, location, and radius.
     */
    suspend fun search(
        query: String,
        lat: Double,
        lon: Double,
        radiusKm: Double = 25.0
    ): Result<List<SocialFeedItem>> {
        return try {
            // Search results go through the same merge and score ordering as the feed, but they
            // are not written into the feed cache.
            val response = api.search(query, lat, lon, radiusKm)
            Result.success(buildFeedItems(response))
        } catch (e: Exception) {
            // Fallback: local search on the cached feed
            val items = localSearch(query)
            Result.success(items)
        }
    }
    
    /**
     * Local in-memory search on cached feed (fallback when the search request fails).
     * Supports plain keywords (e.g. "riyadh", "sport") and hashtag
     * queries (e.g. "#explore", "explore").
     */
    private fun localSearch(query: String): List<SocialFeedItem> {
        // Matching is case-insensitive: the query and every field are lowercased before
        // comparison.
        val q = query.lowercase()
        // For example, "Sport" gives q = "sport" and tag = "#sport", so the hashtag "#SPORT"
        // matches; "#sport" gives both q and tag = "#sport".
        val tag = if (q.startsWith("#")) q else "#$q"
        // Hashtags need an exact match on either form, while titles, descriptions and post content
        // only need to contain the query as a substring.
        fun tagMatch(tags: List<String>) = tags.any {
            val t = it.lowercase()
            t == q || t == tag
        }
        return _feedCache.value.filter { item ->
            when (item) {
                is SocialEvent ->
                    item.title.lowercase().contains(q) ||
                    item.description.lowercase().contains(q) ||
                    tagMatch(item.hashtags)
                is SocialPost ->
                    item.content.lowercase().contains(q) ||
                    tagMatch(item.hashtags)
                else -> false
            }
        }
    }
    
    // ── Propagation ─────────────────────────────────────────────────
    
    /**
     * Propagate (share) an event to nearby users.
     */
    suspend fun propagate(eventId: String, lat: Double, lon: Double): Result<Unit> {
        return try {
            // Propagation always uses a fixed 5.0 radius here, unlike propagatePost, which takes a
            // radius argument.
            api.propagateEvent(eventId, lat, lon, 5.0)
            // Update the cached feed locally
            _feedCache.value = _feedCache.value.map { item ->
                if (item is SocialEvent && item.id == eventId) {
                    // Each successful call adds one to the cached count. Only the event whose id
                    // matches is copied; every other item keeps its identity.
                    item.copy(propagationCount = item.propagationCount + 1, isPropagatedByMe = true)
                } else item
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    // ── Join & Request ──────────────────────────────────────────────
    
    /**
     * Join an event or request to join; returns the resulting status.
     */
    suspend fun joinOrRequest(eventId: String): Result<String> {
        return try {
            val response = api.joinEvent(eventId)
            // The status string comes from the backend unchanged and is not written into any
            // cache.
            Result.success(response.status)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Check in to an event.
     */
    suspend fun checkInEvent(eventId: String): Result<String> {
        return try {
            val response = api.checkInEvent(eventId)
            // When the backend sends no status, "CHECKED_IN" is reported instead.
            Result.success(response.status ?: "CHECKED_IN")
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Get the list of attendees for an event.
     */
    suspend fun getEventAttendees(eventId: String): Result<List<User>> {
        return try {
            val attendees = api.getEventAttendees(eventId)
            // The service already returns domain users, so no mapping step is needed.
            Result.success(attendees)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ── Leave & Manage ───────────────────────────────────────────────

    suspend fun leaveEvent(eventId: String): Result<Unit> = try {
        // Leaving does not remove the event from the cached feed or from the my-events list.
        api.leaveEvent(eventId)
        Result.success(Unit)
    } catch (e: Exception) { Result.failure(e) }

    /**
     * The service's DTOs are returned as they come, with no domain mapping.
     */
    suspend fun getPendingRequests(eventId: String): Result<List<com.zaltero.data.remote.dto.social.JoinRequestApiDto>> = try {
        Result.success(api.getPendingRequests(eventId))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun reviewJoinRequest(requestId: String, approve: Boolean): Result<Unit> = try {
        // The approve flag is passed through; true and false both go to the same endpoint.
        api.reviewJoinRequest(requestId, approve)
        Result.success(Unit)
    } catch (e: Exception) { Result.failure(e) }

    suspend fun updateEventStatus(eventId: String, status: String): Result<Unit> = try {
        // The status string is passed through unchecked, and cached events keep their old status.
        api.updateEventStatus(eventId, status)
        Result.success(Unit)
    } catch (e: Exception) { Result.failure(e) }

    // ── Create Event ────────────────────────────────────────────────
    
    /**
     * Create a new social event.
     */
    suspend fun createEvent(request: CreateEventApiDto): Result<SocialEvent> {
        return try {
            // The created event comes back from the server, so the cached copies carry the id and
            // values the backend assigned.
            val dto = api.createEvent(request)
            val event = dto.toDomain()
            // Prepend to cache
            _feedCache.value = listOf(event) + _feedCache.value
            _myEventsCache.value = listOf(event) + _myEventsCache.value
            Result.success(event)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    // ── Engagement (Like / Save) ────────────────────────────────────
    
    /**
     * Toggle like on an event. Returns the new liked state.
     */
    suspend fun toggleLike(eventId: String): Result<Boolean> {
        return try {
            // The backend's answer is the source of truth: the local set follows the returned
            // state, whatever the set held before.
            val liked = api.toggleLike(eventId)
            val current = _likedEventIds.value
            _likedEventIds.value = if (liked) current + eventId else current - eventId
            Result.success(liked)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Delegates entirely to toggleLike, so both names share the same liked-id state.
     */
    suspend fun toggleLikeEvent(eventId: String): Result<Boolean> = toggleLike(eventId)

    /**
     * Toggle save/bookmark on an event. Returns the new saved state.
     */
    suspend fun toggleSave(eventId: String): Result<Boolean> {
        return try {
            val saved = api.toggleSave(eventId)
            val current = _savedEventIds.value
            // As with likes, the returned flag decides whether the id is added to or removed from
            // the set.
            _savedEventIds.value = if (saved) current + eventId else current - eventId
            Result.success(saved)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Sync saved event IDs from the backend.
     */
    suspend fun syncSavedEvents(): Result<List<String>> {
        return try {
            val ids = api.getSavedEventIds()
            // A list with repeated ids becomes a set, so duplicates collapse while the returned
            // list keeps them.
            _savedEventIds.value = ids.toSet()
            Result.success(ids)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    // ── Social Post Engagement ──────────────────────────────────────

    /**
     * Like or unlike a SocialPost.
     */
    suspend fun likePost(postId: String): Result<Unit> {
        return try {
            api.likePost(postId)
            _feedCache.value = _feedCache.value.map { item ->
                if (item is SocialPost && item.id == postId) {
                    // The flip is worked out from the cached isLikedByMe, not from the server
                    // response. maxOf keeps the count from going below zero: a post cached with
                    // likeCount 0 and isLikedByMe true stays at 0.
                    if (item.isLikedByMe)
                        item.copy(likeCount = maxOf(0, item.likeCount - 1), isLikedByMe = false)
                    else
                        item.copy(likeCount = item.likeCount + 1, isLikedByMe = true)
                } else item
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Fetch comments on a SocialPost.
     */
    suspend fun fetchPostComments(postId: String): Result<List<EventComment>> {
        return try {
            // Post comments are mapped to the same EventComment type used for event comments.
            val comments = api.getPostComments(postId).map { it.toDomain() }
            Result.success(comments)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Add a comment/reply to a SocialPost and reflect it instantly in the feed locally.
     */
    suspend fun addPostComment(postId: String, content: String, parentCommentId: String? = null): Result<EventComment> {
        return try {
            val dto = api.addPostComment(postId, content, parentCommentId)
            // Increment comment count locally in the feedCache
            _feedCache.value = _feedCache.value.map { item ->
                if (item is SocialPost && item.id == postId)
                    // Only the count is patched; the new comment is returned to the caller and not
                    // stored anywhere.
                    item.copy(commentCount = item.commentCount + 1)
                else item
            }
            Result.success(dto.toDomain())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Propagate a SocialPost.
     */
    suspend fun propagatePost(postId: String, lat: Double, lon: Double, radiusKm: Double = 5.0): Result<Unit> {
        return try {
            api.propagatePost(postId, lat, lon, radiusKm)
            _feedCache.value = _feedCache.value.map { item ->
                if (item is SocialPost && item.id == postId)
                    // Unlike propagate for events, no count is incremented here; only the flag is
                    // set.
                    item.copy(isPropagatedByMe = true)
                else item
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ── Comments (Event — with replies) ─────────────────────────────
    
    /**
     * Fetch comments for an event.
     */
    suspend fun fetchComments(eventId: String): Result<List<com.zaltero.domain.model.social.EventComment>> {
        return try {
            val dtos = api.getComments(eventId)
            // Replies and top-level comments come back together in one mapped list.
            Result.success(dtos.map { it.toDomain() })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Add a comment or reply to an event.
     * @param parentCommentId When set, the comment is posted as a reply to that comment.
     */
    suspend fun addComment(eventId: String, content: String, parentCommentId: String? = null): Result<com.zaltero.domain.model.social.EventComment> {
        return try {
            // A null parentCommentId makes this a top-level comment; a value makes it a reply to
            // that comment.
            val request = com.zaltero.data.remote.dto.social.AddCommentRequest(
                content = content,
                parentCommentId = parentCommentId
            )
            val dto = api.addComment(eventId, request)
            Result.success(dto.toDomain())
        } catch (e: Exception) {
            // The stack trace is printed before the failure is returned, so the caller still gets
            // the exception.
            e.printStackTrace()
            Result.failure(e)
        }
    }

    // ── Glimpses ───────────────────────────────────────────────────

    suspend fun getEventGlimpses(eventId: String): Result<List<com.zaltero.domain.model.social.EventGlimpse>> {
        return try {
            // Glimpses are returned as given by the service and are not cached.
            val glimpses = api.getEventGlimpses(eventId)
            Result.success(glimpses)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Only a media URL is sent, so the media must already be uploaded somewhere the backend can
     * reach.
     */
    suspend fun uploadGlimpse(eventId: String, mediaUrl: String): Result<com.zaltero.domain.model.social.EventGlimpse> {
        return try {
            val glimpse = api.uploadGlimpse(eventId, mediaUrl)
            Result.success(glimpse)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ── Reviews & Ratings ───────────────────────────────────────────
    
    suspend fun getEventReviews(eventId: String): Result<List<com.zaltero.domain.model.social.EventReview>> {
        return try {
            // Reviews are not cached and are re-fetched on each call.
            val reviews = api.getEventReviews(eventId)
            Result.success(reviews)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Stars and comment are forwarded unchecked; any range rule is left to the backend.
     */
    suspend fun submitReview(eventId: String, stars: Int, comment: String): Result<com.zaltero.domain.model.social.EventReview> {
        return try {
            val review = api.submitReview(eventId, stars, comment)
            Result.success(review)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }
    
    // ── Internal helpers ────────────────────────────────────────────
    
    /**
     * Merge events and news into one list, sorted by engagement score
     * (highest first).
     */
    private fun buildFeedItems(
        response: com.zaltero.data.remote.dto.social.SocialFeedApiResponse
    ): List<SocialFeedItem> {
        // Events and news are mapped separately and then joined before sorting.
        val events = response.events.map { it.toDomain() }
        val news = response.newsPosts.map { it.toDomain() }

        fun getStatus(item: SocialFeedItem): String = when (item) {
            is SocialEvent -> item.status.name
            is SocialPost -> item.eventStatus ?: "NEWS"
            else -> "NEWS"
        }

        // For example, an event with 4 participants, 3 likes, 2 comments, 1 propagation and 10
        // views scores 8 + 5 + 3 + 10 = 26. A post with 10 likes, 5 comments and 10 views scores
        // 25, so the event comes first.
        fun getScore(item: SocialFeedItem): Int = when (item) {
            is SocialEvent -> item.participantCount * 2 + (item.likeCount + item.commentCount) + item.propagationCount * 3 + item.viewCount
            is SocialPost -> item.likeCount + item.commentCount + item.viewCount
            else -> 0
        }
        
        // The sort is stable, so items with equal scores keep their order: events before news,
        // each in server order.
        return (events + news)
            .sortedByDescending { item -> getScore(item) }
    }
    
    // ── View tracking ──────────────────────────────────────────────

    /**
     * Record a view of an event or post.
     */
    suspend fun recordView(id: String, isEvent: Boolean): Result<Unit> {
        return try {
            // isEvent chooses the endpoint and, below, which item type may be bumped. An event and
            // a post that share an id are never both incremented.
            if (isEvent) api.recordEventView(id) else api.recordPostView(id)
            // Also update local cached feed item if it matches to reflect UI instantly
            _feedCache.value = _feedCache.value.map { item ->
                if (item is SocialEvent && isEvent && item.id == id)
                    item.copy(viewCount = item.viewCount + 1)
                else if (item is SocialPost && !isEvent && item.id == id)
                    item.copy(viewCount = item.viewCount + 1)
                else item
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ── Hot Posts ───────────────────────────────────────────────────

    suspend fun createPost(
        type: String,
        content: String,
        images: List<String>,
        tags: List<String>,
        lat: Double,
        lng: Double,
        locationName: String?
    ): Result<SocialPost> {
        return try {
            // The lng parameter is sent as the request's lon field.
            val request = com.zaltero.data.remote.dto.social.CreatePostApiDto(
                postType = type,
                content = content,
                imageUrls = images,
                hashtags = tags,
                lat = lat,
                lon = lng,
                locationName = locationName
            )
            // The created post is returned but not inserted into the feed cache, unlike
            // createEvent.
            val createdPostDto = api.createPost(request)
            Result.success(createdPostDto.toDomain())
        } catch (e: Exception) {
            println("SocialRepository: Failed to create post: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Hot news results are not cached and do not pass through the feed scoring.
     */
    suspend fun getHotNews(lat: Double, lon: Double, radiusKm: Double = 10.0): Result<List<SocialPost>> {
        println("SocialRepository: Grabbing hot news from backend with lat=$lat, lon=$lon (radius=$radiusKm km)")
        return try {
            val postsDtos = api.getHotNews(lat, lon, radiusKm)
            Result.success(postsDtos.map { it.toDomain() })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ── Quotes ─────────────────────────────────────────────────────

    suspend fun submitQuote(
        eventId: String,
        type: String,
        amount: Double,
        quantity: Int?,
        message: String
    ): Result<com.zaltero.data.remote.dto.social.BusinessQuoteApiDto> {
        return try {
            // The quantity argument may be null and is placed in the request as it is.
            val req = com.zaltero.data.remote.dto.social.SubmitQuoteRequestApiDto(
                eventId = eventId,
                opportunityType = type,
                amount = amount,
                quantity = quantity,
                message = message
            )
            val result = api.submitQuote(req)
            Result.success(result)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the service's quote DTOs directly, with no domain mapping and no caching.
     */
    suspend fun getQuotesForEvent(eventId: String): Result<List<com.zaltero.data.remote.dto.social.BusinessQuoteApiDto>> {
        return try {
            val result = api.getQuotesForEvent(eventId)
            Result.success(result)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The quote id is a Long while event ids are strings; a null amount or message is sent as null
     * in the request.
     */
    suspend fun updateQuoteStatus(
        quoteId: Long,
        status: String,
        amount: Double? = null,
        message: String? = null
    ): Result<com.zaltero.data.remote.dto.social.BusinessQuoteApiDto> {
        return try {
            val req = com.zaltero.data.remote.dto.social.UpdateQuoteRequestApiDto(
                status = status,
                amount = amount,
                message = message
            )
            val result = api.updateQuoteStatus(quoteId, req)
            Result.success(result)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
