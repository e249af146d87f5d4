/*
 * Supplies fixed sample data: a profile for the current user, a second user profile with an
 * existing history, two sample notifications, and empty task and transaction lists. The
 * notifications are one unread task match dated one hour back (3,600,000 ms) and one read payment
 * dated one day back (86,400,000 ms).
 */
package com.zaltero.data.mock

import com.zaltero.domain.model.NotificationItem
import com.zaltero.domain.model.NotificationType
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.Transaction
import com.zaltero.domain.model.User

/**
 * Every member is a read-only property on a singleton, so all callers share the same two profile
 * instances.
 */
object SeedData {

    /**
     * Starts with zero completed and requested tasks and zero earnings, with a rating of 5.0.
     */
    val currentUser = User(
        id = "user_kiran",
        name = "Kiran",
        phone = "+91 90000 00001",
        profilePhotoUrl = "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde?w=200",
        rating = 5.0,
        completedTasks = 0,
        tasksRequested = 0,
        isIdVerified = true,
        isOnline = true,
        joinedDate = "Recent",
        aboutMe = "Happy to help neighbors with errands or quick local tasks.",
        totalEarnings = 0.0
    )

    /**
     * Unlike the current user, this profile carries nonzero counts and earnings.
     */
    val helperRahul = User(
        id = "user_vikram",
        name = "Vikram Singh",
        phone = "+91 90000 00002",
        profilePhotoUrl = "https://images.unsplash.com/photo-1570295999919-56ceb5ecca61?w=200",
        rating = 4.95,
        completedTasks = 112,
        tasksRequested = 128,
        isIdVerified = true,
        isOnline = true,
        joinedDate = "January 2025",
        aboutMe = "Fast, reliable on two-wheeler across Noida & Greater Noida.",
        totalEarnings = 8700.0
    )

    /**
     * The custom getter returns an empty list on every read, so callers start with no tasks.
     */
    val initialTasks: List<Task>
        get() = emptyList()

    // Built on each access so the timestamps are relative to the current time
    val initialNotifications: List<NotificationItem>
        get() = listOf(
            NotificationItem(
                id = "notif_seed_1",
                title = "New Errand Match Nearby",
                body = "Grocery delivery task posted 1.2 km from your location.",
                type = NotificationType.TASK_MATCHED,
                timestamp = System.currentTimeMillis() - 3600000,
                isRead = false
            ),
            NotificationItem(
                id = "notif_seed_2",
                title = "UPI Payment Received",
                body = "₹350 deposited into your registered bank account for completed errand.",
                type = NotificationType.PAYMENT_RELEASED,
                timestamp = System.currentTimeMillis() - 86400000,
                isRead = true
            )
        )

    /**
     * Like the tasks, this getter always yields an empty list.
     */
    val initialTransactions: List<Transaction>
        get() = emptyList()

}
