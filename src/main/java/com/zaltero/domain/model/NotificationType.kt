package com.zaltero.domain.model

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name, so renaming or removing a constant breaks values already stored or
 * sent.
 */
@Serializable
enum class NotificationType {
    TASK_MATCHED,             // Helper: New task in range
    COUNTER_OFFER_RECEIVED,   // Errander: New offer on task
    TASK_ACCEPTED,            // Dispatcher: Offer accepted
    STATUS_UPDATE,            // En Route / Arrived / In Progress
    TASK_COMPLETED,
    PAYMENT_RELEASED,         // Funds moved from Escrow to Payout
    PAYOUT_COMPLETED,
    NEW_MESSAGE,
    SAFETY_ALERT,             // Suspicious Activity
    COMMUNITY_HERO,           // Trusted Helper
    SOCIAL_EVENT              // Community Beat
}
