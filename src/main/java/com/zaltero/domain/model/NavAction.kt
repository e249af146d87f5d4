package com.zaltero.domain.model

import kotlinx.serialization.Serializable

/**
 * Every field lacks a default, so decoding fails when any is absent.
 */
@Serializable
data class NavAction(
    val label: String,
    val icon: String,
    val target: LocationTarget,
    val askLabel: String
)
