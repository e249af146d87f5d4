/*
 * Thin client for social-feed, event, post, glimpse, review and business-quote endpoints over a
 * shared Ktor HttpClient. Most methods build a request, attach query parameters or a JSON body,
 * and return body() deserialized into the declared type, leaving failure handling to the client
 * and its callers. Only createEvent and createPost check the status themselves: they pass the
 * error text through extractErrorMessage and throw an Exception carrying the result. Several
 * fire-and-forget calls ignore the response entirely.
 */
package com.zaltero.data.remote.api

import com.zaltero.data.remote.dto.social.AddCommentRequest
import com.zaltero.data.remote.dto.social.AddReviewRequest
import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto
import com.zaltero.data.remote.dto.social.CreateEventApiDto
import com.zaltero.data.remote.dto.social.CreatePostApiDto
import com.zaltero.data.remote.dto.social.EventCommentApiDto
import com.zaltero.data.remote.dto.social.EventOccurrenceApiDto
import com.zaltero.data.remote.dto.social.JoinRequestApiDto
import com.zaltero.data.remote.dto.social.JoinResponseApiDto
import com.zaltero.data.remote.dto.social.SavedEventIdsResponse
import com.zaltero.data.remote.dto.social.SocialEventApiDto
import com.zaltero.data.remote.dto.social.SocialFeedApiResponse
import com.zaltero.data.remote.dto.social.SocialPostApiDto
import com.zaltero.data.remote.dto.social.SubmitQuoteRequestApiDto
import com.zaltero.data.remote.dto.social.ToggleLikeResponse
import com.zaltero.data.remote.dto.social.ToggleSaveResponse
import com.zaltero.data.remote.dto.social.UpdateQuoteRequestApiDto
import com.zaltero.domain.model.User
import com.zaltero.domain.model.social.EventGlimpse
import com.zaltero.domain.model.social.EventReview
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

// Extract human-readable message from error JSON
// e.g. {"message": "Access Denied"} → "Access Denied"
private fun extractErrorMessage(errorText: String): String {
    // Both spacing variants of the message key are tried in order. For {"message":"Access
    // Denied","code":403}, the second key matches and the text up to the next quote, Access
    // Denied, is returned.
    for (messageKey in listOf("\"message\": \"", "\"message\":\"")) {
        if (errorText.contains(messageKey)) {
            val value = errorText.substringAfter(messageKey).substringBefore("\"")
            // A blank value, as in {"message":""}, falls through to the next key and finally to
            // the raw text, so an empty message is never returned.
            if (!value.isBlank()) return value
        }
    }
    // With no message key found, for example a plain-text or HTML error page, the whole response
    // text becomes the message.
    return errorText
}

class SocialApiService(private val client: HttpClient) {

    // ── Social Feed ──────────────────────────────────────────────────────────

    suspend fun getFeed(
        lat: Double,
        lon: Double,
        radiusKm: Double = 10.0,
        page: Int = 0
    ): SocialFeedApiResponse =
        client.get("api/social/feed") {
            // Coordinates and radius travel as query parameters, and page starts at 0 by default.
            parameter("lat", lat)
            parameter("lon", lon)
            parameter("radiusKm", radiusKm)
            parameter("page", page)
        }.body()

    // ── Events ────────────────────────────────────────────────────────────────

    /** Fetches the current user's events. */
    suspend fun getMyEvents(lat: Double, lon: Double): List<SocialEventApiDto> =
        client.get("api/social/my-events") {
            parameter("lat", lat)
            parameter("lon", lon)
        }.body()

    /** Fetches a single event by ID. */
    suspend fun getEventDetail(
        eventId: String,
        lat: Double,
        lon: Double
    ): SocialEventApiDto =
        client.get("api/social/events/$eventId") {
            parameter("lat", lat)
            parameter("lon", lon)
        }.body()

    /** Returns the occurrences of an event. */
    suspend fun getOccurrences(eventId: String): List<EventOccurrenceApiDto> =
        client.get("api/social/events/$eventId/occurrences").body()

    /** Returns the comments for an event. */
    suspend fun getComments(eventId: String): List<EventCommentApiDto> =
        client.get("api/social/events/$eventId/comments").body()

    /** Adds a comment (or reply) to an event. */
    suspend fun addComment(eventId: String, request: AddCommentRequest): EventCommentApiDto =
        client.post("api/social/events/$eventId/comments") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    /** Searches social events. */
    suspend fun search(
        query: String,
        lat: Double,
        lon: Double,
        radiusKm: Double = 25.0
    ): SocialFeedApiResponse =
        client.get("api/social/search") {
            // The query text goes through parameter, which URL-encodes it. Search defaults to a 25
            // km radius, wider than getFeed's 10 km.
            parameter("q", query)
            parameter("lat", lat)
            parameter("lon", lon)
            parameter("radiusKm", radiusKm)
        }.body()

    suspend fun propagateEvent(eventId: String, lat: Double, lon: Double, radiusKm: Double? = null) {
        // The response is neither read nor checked, so this returns normally whatever status comes
        // back.
        client.post("api/social/events/$eventId/propagate") {
            contentType(ContentType.Application.Json)
            // The body is built as a map so that a null radiusKm is left out entirely rather than
            // sent as null. The keys here are latitude and longitude, unlike propagatePost's lat
            // and lon.
            setBody(mutableMapOf<String, Double>().apply {
                put("latitude", lat)
                put("longitude", lon)
                if (radiusKm != null) put("radiusKm", radiusKm)
            })
        }
    }

    suspend fun joinEvent(eventId: String): JoinResponseApiDto =
        client.post("api/social/events/$eventId/join").body()

    suspend fun leaveEvent(eventId: String) {
        client.delete("api/social/events/$eventId/leave")
    }

    suspend fun checkInEvent(eventId: String): JoinResponseApiDto =
        client.post("api/social/events/$eventId/checkin").body()

    suspend fun getEventAttendees(eventId: String): List<User> =
        client.get("api/social/events/$eventId/attendees").body()

    suspend fun updateEventStatus(eventId: String, status: String) {
        // status is interpolated straight into the query string with no encoding step, so it
        // reaches the server exactly as given.
        client.put("api/social/events/$eventId/status?status=$status")
    }

    suspend fun getPendingRequests(eventId: String): List<JoinRequestApiDto> =
        client.get("api/social/events/$eventId/join-requests").body()

    suspend fun reviewJoinRequest(requestId: String, approve: Boolean) {
        // approve is rendered as true or false in the query string. The request has no body and
        // its response is discarded.
        client.post("api/social/join-requests/$requestId/review?approve=$approve")
    }

    suspend fun likeEvent(eventId: String, like: Boolean = true) {
        client.post("api/social/events/$eventId/like") {
            // like defaults to true and nothing is returned. By contrast, toggleLike below posts
            // to the same path without this parameter and reads back the new liked state.
            parameter("like", like)
        }
    }

    suspend fun createEvent(request: CreateEventApiDto): SocialEventApiDto {
        val response = client.post("api/social/events") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // Only a 2xx status deserializes the created event. Anything else is read as text so the
        // server's message can be surfaced.
        if (response.status.isSuccess()) {
            return response.body()
        }
        val rawError = response.bodyAsText()
        val messageToShow = extractErrorMessage(rawError)

        // The raw error and status are printed to standard output before throwing, so the unparsed
        // text stays visible even though only the extracted message reaches the caller.
        println("CREATE EVENT FAILED: ${response.status} -> $rawError")

        // The plain Exception carries the extracted text, for example Access Denied, so callers
        // get a readable message rather than JSON.
        throw Exception(messageToShow)
    }

    // ── Likes / Saves ─────────────────────────────────────────────────────────

    /** Toggles like on an event. Returns the new liked state. */
    suspend fun toggleLike(eventId: String): Boolean =
        client.post("api/social/events/$eventId/like").body<ToggleLikeResponse>().liked

    /** Toggles save on an event. Returns the new saved state. */
    suspend fun toggleSave(eventId: String): Boolean =
        client.post("api/social/events/$eventId/save").body<ToggleSaveResponse>().saved

    /** Returns IDs of all events saved by the current user. */
    suspend fun getSavedEventIds(): List<String> =
        client.get("api/social/saved").body<SavedEventIdsResponse>().savedEventIds

    /** Adds a top-level comment (or reply) to an event. */
    suspend fun addComment(eventId: String, content: String, parentCommentId: String? = null) {
        // This overload builds AddCommentRequest itself and discards the response, whereas the
        // overload above returns the created comment.
        client.post("api/social/events/$eventId/comments") {
            contentType(ContentType.Application.Json)
            setBody(AddCommentRequest(content = content, parentCommentId = parentCommentId))
        }
    }

    // ── Glimpses ──────────────────────────────────────────────────────────────

    suspend fun getEventGlimpses(eventId: String): List<EventGlimpse> =
        client.get("api/social/events/$eventId/glimpses").body()

    suspend fun uploadGlimpse(eventId: String, mediaUrl: String): EventGlimpse =
        client.post("api/social/events/$eventId/glimpses") {
            contentType(ContentType.Application.Json)
            // The body is a single-entry map, so only a URL string is sent, not file bytes.
            setBody(mapOf("mediaUrl" to mediaUrl))
        }.body()

    // ── Reviews ───────────────────────────────────────────────────────────────

    suspend fun getEventReviews(eventId: String): List<EventReview> =
        client.get("api/social/events/$eventId/reviews").body()

    suspend fun submitReview(eventId: String, stars: Int, comment: String): EventReview =
        client.post("api/social/events/$eventId/reviews") {
            contentType(ContentType.Application.Json)
            // stars and comment go into AddReviewRequest as given, with no bounds applied in this
            // method.
            setBody(AddReviewRequest(stars = stars, comment = comment))
        }.body()

    // ── Posts & News ─────────────────────────────────────────────────────────

    suspend fun createPost(request: CreatePostApiDto): SocialPostApiDto {
        val response = client.post("api/social/posts") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }

        // This uses the same status handling as createEvent, but prints nothing before throwing.
        if (response.status.isSuccess()) {
            return response.body()
        } else {
            val rawError = response.bodyAsText()
            val messageToShow = extractErrorMessage(rawError)
            throw Exception(messageToShow)
        }
    }

    suspend fun getHotNews(lat: Double, lon: Double, radiusKm: Double = 10.0): List<SocialPostApiDto> =
        client.get("api/social/news/hot") {
            parameter("lat", lat)
            parameter("lon", lon)
            parameter("radiusKm", radiusKm)
        }.body()

    suspend fun likePost(postId: String) {
        client.post("api/social/posts/$postId/like")
    }

    /**
     * View recording is fire-and-forget: the response is neither read nor checked.
     */
    suspend fun recordEventView(eventId: String) {
        client.post("api/social/events/$eventId/view")
    }

    suspend fun recordPostView(postId: String) {
        client.post("api/social/posts/$postId/view")
    }

    suspend fun getPostComments(postId: String): List<EventCommentApiDto> =
        client.get("api/social/posts/$postId/comments").body()

    /**
     * Returns the created comment, reusing AddCommentRequest and EventCommentApiDto just as the
     * event comment calls do.
     */
    suspend fun addPostComment(postId: String, content: String, parentCommentId: String? = null): EventCommentApiDto =
        client.post("api/social/posts/$postId/comments") {
            contentType(ContentType.Application.Json)
            setBody(AddCommentRequest(content = content, parentCommentId = parentCommentId))
        }.body()

    suspend fun propagatePost(postId: String, lat: Double, lon: Double, radiusKm: Double = 5.0) {
        client.post("api/social/posts/$postId/propagate") {
            contentType(ContentType.Application.Json)
            // radiusKm defaults to 5 km and is always sent under the keys lat, lon and radiusKm.
            // propagateEvent instead uses latitude and longitude and omits a null radius.
            setBody(mapOf(
                "lat" to lat,
                "lon" to lon,
                "radiusKm" to radiusKm
            ))
        }
    }

    // ── Business Quotes ─────────────────────────────────────────────────────

    suspend fun submitQuote(req: SubmitQuoteRequestApiDto): BusinessQuoteApiDto =
        client.post("api/business/quotes") {
            // Quote endpoints sit under api/business rather than api/social but share the same
            // client.
            contentType(ContentType.Application.Json)
            setBody(req)
        }.body()

    suspend fun getQuotesForEvent(eventId: String): List<BusinessQuoteApiDto> =
        client.get("api/business/quotes/event/$eventId").body()

    /**
     * quoteId is a Long here, while event and post IDs are Strings. The new status travels in the
     * JSON body, not in the query string as in updateEventStatus.
     */
    suspend fun updateQuoteStatus(quoteId: Long, req: UpdateQuoteRequestApiDto): BusinessQuoteApiDto =
        client.put("api/business/quotes/$quoteId/status") {
            contentType(ContentType.Application.Json)
            setBody(req)
        }.body()
}
