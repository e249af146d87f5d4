package com.zaltero.ui.viewmodel

import com.zaltero.data.local.SessionManager
import com.zaltero.domain.model.Location

/**
 * isValid is computed once from the constructor arguments, and copy() keeps the old value
 * unless it is passed again. A News post fails it when either coordinate is exactly 0.0.
 */
data class CreatePostFormState(
    // Current step in the creation wizard
    val currentStep: Int = 1,
    val totalSteps: Int = 1,

    val postType: PostType = PostType.NEWS,
    val title: String = "",
    val description: String = "",
    val imageUrls: List<String> = emptyList(),

    val hashtagsInput: String = "",
    val eventDateMillis: Long? = null,
    val eventHour: Int? = null,
    val eventMinute: Int? = null,
    val location: Location = Location.empty(),
    val maxAttendees: Int = 0,
    val ticketPrice: Double = 0.0,

    val businessStalls: Int = 0,
    val businessOptions: Set<String> = emptySet(),
    val participationType: String = "OPEN",
    val businessContactPhone: String = SessionManager.getInstance().getUser()?.phone ?: "",
    // News posts additionally need a picked location
    val isValid: Boolean = title.isNotBlank() &&
            description.isNotBlank() &&
            (postType != PostType.NEWS || (location.latitude != 0.0 && location.longitude != 0.0))
)
