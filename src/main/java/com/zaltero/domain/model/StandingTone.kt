/*
 * Gives four serializable standing levels that carry no data beyond their constant names.
 */
package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class StandingTone {
    GREEN, YELLOW, RED, DISABLED
}
