package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class TransactionStatus {
    COMPLETED,
    PENDING,
    REFUNDED
}
