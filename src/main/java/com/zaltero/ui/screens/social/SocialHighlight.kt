package com.zaltero.ui.screens.social

/**
 * Modelo de destaque (eventos ao vivo / passados).
 */
data class SocialHighlight(
    val id: String,
    val title: String,
    val imageUrl: String,
    val distanceKm: Double,
    val isLive: Boolean = false,
    val isPastEvent: Boolean = false
)
