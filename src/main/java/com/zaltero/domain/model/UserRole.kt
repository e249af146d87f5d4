package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class UserRole {
    REQUESTER,
    HELPER,
    SOCIAL,
    POSTER
}
