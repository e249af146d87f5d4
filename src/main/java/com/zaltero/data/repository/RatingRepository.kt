/*
 * Keeps rating reviews in an in-memory StateFlow and exchanges them with a backend API.
 * submitRating prepends the new review locally, starts the server request in a background
 * coroutine and returns before that request ends; the request's outcome never alters the local
 * list. fetchUserRatings loads one user's reviews and, on success, replaces the whole local list
 * with them. Errors on both paths are printed and not rethrown.
 */
package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.RatingSubmitRequestDto
import com.zaltero.domain.model.RatingReview
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

class RatingRepository {
    private val scope = CoroutineScope(Dispatchers.Default)
    private val _ratings = MutableStateFlow<List<RatingReview>>(emptyList())
    val ratings: StateFlow<List<RatingReview>> = _ratings.asStateFlow()

    fun submitRating(taskId: String, raterId: String, ratedUserId: String, stars: Int, comment: String, tags: List<String>): RatingReview {
        val newReview = RatingReview(
            id = "review_${Clock.System.now().toEpochMilliseconds()}",
            taskId = taskId,
            raterId = raterId,
            ratedUserId = ratedUserId,
            stars = stars,
            comment = comment,
            tags = tags
        )
        // Prepended, so the newest review comes first; update applies the change atomically
        // against concurrent writers.
        _ratings.update { listOf(newReview) + it }

        // 🔄 Dispatch HTTP sync to Backend API to persist rating into PostgreSQL
        scope.launch {
            try {
                val token = AuthRepository.instance.getJwtToken()
                // A null or blank token passes a null header rather than "Bearer " with nothing
                // after it.
                val auth = if (!token.isNullOrBlank()) "Bearer $token" else null
                val resp = ApiClient.ratingApiService.submitRating(
                    authHeader = auth,
                    request = RatingSubmitRequestDto(
                        taskId = taskId,
                        ratedUserId = ratedUserId,
                        stars = stars,
                        comment = comment,
                        tags = tags
                    )
                )
                // Only success is logged; a failed response leaves the local review in place and
                // is not retried.
                if (resp.isSuccessful) {
                    println("RatingRepository: ✅ Successfully saved rating in PostgreSQL for task: $taskId")
                }
            } catch (e: Exception) {
                println("RatingRepository: Could not sync rating to backend: ${e.message}")
            }
        }

        return newReview
    }

    suspend fun fetchUserRatings(userId: String) {
        try {
            val resp = ApiClient.ratingApiService.getUserRatingsSummary(userId)
            if (resp.isSuccessful && resp.body() != null) {
                // A body with null reviews becomes an empty list, which then clears every locally
                // held review.
                val dtos = resp.body()!!.reviews ?: emptyList()
                val serverReviews = dtos.map { dto ->
                    RatingReview(
                        id = dto.id,
                        taskId = dto.taskId,
                        raterId = dto.raterId,
                        ratedUserId = dto.ratedUserId,
                        stars = dto.stars,
                        comment = dto.comment ?: "",
                        tags = dto.tags ?: emptyList()
                    )
                }
                // Skips the write when the server list equals the current one.
                if (_ratings.value != serverReviews) {
                    _ratings.value = serverReviews
                }
            }
        } catch (e: Exception) {
            println("RatingRepository: Failed to fetch user ratings: ${e.message}")
        }
    }

    companion object {
        val instance by lazy { RatingRepository() }
        @JvmName("sharedInstance") fun getInstance(): RatingRepository = instance
    }
}
