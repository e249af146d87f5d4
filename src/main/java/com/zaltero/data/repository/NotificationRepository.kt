package com.zaltero.data.repository

import com.zaltero.domain.model.NotificationItem
import com.zaltero.domain.model.NotificationType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock

/**
 * Local cache of user notifications.
 */
class NotificationRepository {
    private val _notifications = MutableStateFlow<List<NotificationItem>>(emptyList())
    val notifications: StateFlow<List<NotificationItem>> = _notifications.asStateFlow()
    private var nextSequence = 0L

    /**
     * Callers name the text message, body or text, and the task taskId or relatedTaskId; each
     * name stands for the same value.
     */
    fun addNotification(
        title: String, message: String = "", type: NotificationType, taskId: String? = null, isRead: Boolean = false,
        body: String = message, text: String = body, relatedTaskId: String? = taskId
    ) {
        // The id is the current epoch millisecond plus a per-repository sequence number, so items
        // added in the same millisecond still get distinct ids.
        val item = NotificationItem(
            id = "notif_${Clock.System.now().toEpochMilliseconds()}_${nextSequence++}",
            title = title,
            body = text,
            taskId = relatedTaskId,
            type = type,
            timestamp = Clock.System.now().toEpochMilliseconds(),
            isRead = isRead
        )
        // Newest first. A new list is assigned so the StateFlow emits.
        _notifications.value = listOf(item) + _notifications.value
    }

    fun markAllAsRead() {
        _notifications.value = _notifications.value.map { it.copy(isRead = true) }
    }

    /**
     * An unknown id leaves the contents unchanged, and StateFlow does not re-emit an equal list.
     */
    fun markAsRead(id: String) {
        _notifications.value = _notifications.value.map { 
            if (it.id == id) it.copy(isRead = true) else it 
        }
    }

    fun clearAllNotifications() {
        _notifications.value = emptyList()
    }

    companion object {
        val instance by lazy { NotificationRepository() }
        @JvmName("sharedInstance") fun getInstance(): NotificationRepository = instance
    }
}
