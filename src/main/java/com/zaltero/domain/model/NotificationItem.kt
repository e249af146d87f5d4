/*
 * Serializable notification record that may point to a task by its id.
 */
package com.zaltero.domain.model

import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable

/**
 * When no timestamp is passed, it is the moment each instance is built, in epoch milliseconds, and
 * new items start unread.
 */
@Serializable
data class NotificationItem(
    val id: String,
    val title: String,
    val body: String,
    val taskId: String? = null,
    val type: NotificationType,
    val timestamp: Long = Clock.System.now().toEpochMilliseconds(),
    val isRead: Boolean = false
)
