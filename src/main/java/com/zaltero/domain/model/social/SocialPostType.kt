/*
 * Serializable set of three social post kinds, encoded by constant name.
 */
package com.zaltero.domain.model.social

import kotlinx.serialization.Serializable

@Serializable
enum class SocialPostType {
    HIGHLIGHT,
    NEWS,
    ORGANIZER_UPDATE
}
