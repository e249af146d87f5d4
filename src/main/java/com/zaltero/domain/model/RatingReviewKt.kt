/*
 * Defines a top-level list of six fixed English rating tag strings.
 */
@file:JvmName("RatingReviewKt")

package com.zaltero.domain.model

val commonRatingTags = listOf(
    "Super Fast", "Polite & Friendly", "Careful with Items", "Great Communication", "Punctual", "Accurate Purchase"
)
