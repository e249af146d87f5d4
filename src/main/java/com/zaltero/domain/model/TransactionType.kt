package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class TransactionType {
    EARNING_CREDIT,
    WITHDRAWAL,
    REFUND,
    TASK_PAYMENT_HOLD
}
