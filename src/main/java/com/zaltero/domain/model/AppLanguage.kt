package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class AppLanguage {
    ENGLISH,
    HINDI,
    PUNJABI
}
