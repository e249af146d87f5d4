/*
 * Builds and posts Android system notifications on five channels. Each post runs through
 * showTaskNotification, which registers the channels and maps the NotificationType to a channel,
 * an action label and the extras of an intent that opens MainActivity. It then posts with a fresh
 * ID from a counter that all posts share. The two helpers at the end only format a title and body
 * before delegating. Failures, including a missing notification permission, are logged rather than
 * thrown to the caller.
 */
package com.zaltero.data.notification

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Log
import java.util.concurrent.atomic.AtomicInteger

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.zaltero.R
import com.zaltero.domain.model.NotificationType

/**
 * Creates and posts Android system notifications on dedicated notification channels.
 */
object SystemNotificationManager {

    // Notification channel IDs
    const val CHANNEL_TASK_UPDATES = "task_updates_channel"
    const val CHANNEL_CHAT_MESSAGES = "chat_messages_channel"
    const val CHANNEL_PAYOUTS = "wallet_payouts_channel"
    const val CHANNEL_COUNTER_OFFER = "counter_offer_channel"
    const val CHANNEL_COMMUNITY = "community_channel"

    /**
     * These names and the descriptions below are the labels users see in the app's notification
     * settings.
     */
    private const val CHANNEL_TASK_NAME = "Task & Errand Updates"
    private const val CHANNEL_CHAT_NAME = "Chat & Messages"
    private const val CHANNEL_PAYOUTS_NAME = "Earnings & UPI Payouts"
    private const val CHANNEL_COUNTER_OFFER_NAME = "Counter Offers & Negotiations"
    private const val CHANNEL_COMMUNITY_NAME = "Community & Karma"

    /**
     * Shared by every post in the process, and atomic so that concurrent posts from different
     * threads never get the same ID. Example: if the clock reads 1,700,000,012,345 ms, the seed is
     * 12,345 and the first post gets 12,346.
     */
    private val nextNotificationId = AtomicInteger((System.currentTimeMillis() % 100000).toInt())

    /**
     * Creates the five notification channels.
     */
    fun initChannels(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager

        // Task Updates Channel
        val taskChannel = NotificationChannel(
            CHANNEL_TASK_UPDATES,
            CHANNEL_TASK_NAME,
            android.app.NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Real-time updates about your errands, helper matching, and status progress"
            enableVibration(true)
            // The array alternates off and on durations in milliseconds, starting with a delay: no
            // delay, a 250 ms buzz, a 150 ms pause, then another 250 ms buzz.
            vibrationPattern = longArrayOf(0, 250, 150, 250)
            setShowBadge(true)
        }

        // Chat Messages Channel
        val chatChannel = NotificationChannel(
            CHANNEL_CHAT_MESSAGES,
            CHANNEL_CHAT_NAME,
            android.app.NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Direct chat messages from requesters and helpers"
            enableVibration(true)
            vibrationPattern = longArrayOf(0, 150, 100, 150)
            setShowBadge(true)
        }

        // Payouts Channel
        val payoutsChannel = NotificationChannel(
            CHANNEL_PAYOUTS,
            CHANNEL_PAYOUTS_NAME,
            android.app.NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Immediate alerts when withdrawal payouts or task earnings are transferred to your bank/wallet"
            enableVibration(true)
            // This gives three 300 ms buzzes separated by 100 ms pauses, which makes payouts the
            // longest pattern.
            vibrationPattern = longArrayOf(0, 300, 100, 300, 100, 300)
            setShowBadge(true)
        }

        // Counter Offer Channel
        val offerChannel = NotificationChannel(
            CHANNEL_COUNTER_OFFER,
            CHANNEL_COUNTER_OFFER_NAME,
            android.app.NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Price proposals and counter-offers from nearby helpers"
            enableVibration(true)
            vibrationPattern = longArrayOf(0, 200, 100, 200)
            setShowBadge(true)
        }

        // Community Channel
        val communityChannel = NotificationChannel(
            CHANNEL_COMMUNITY,
            CHANNEL_COMMUNITY_NAME,
            android.app.NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            // Default importance and no vibration setting, so community alerts can make a sound
            // but do not pop up as heads-up alerts the way the other four channels can.
            description = "Community volunteer errands, karma rewards, and trust badges"
            setShowBadge(true)
        }

        // Re-creating a channel that already exists does not reset importance or vibration the
        // user has changed; only its name and description are updated.
        manager.createNotificationChannels(
            listOf(taskChannel, chatChannel, payoutsChannel, offerChannel, communityChannel)
        )
    }

    /**
     * Posts a system notification on the channel matching the given type.
     */
    fun showTaskNotification(
        context: Context,
        title: String,
        body: String,
        type: NotificationType,
        taskId: String? = null
    ) {
        try {
            // Runs on every post, so the channels exist even if nothing registered them at
            // startup.
            initChannels(context)

            // Map type to system channel ID
            val channelId = when (type) {
                // Types not listed here, such as TASK_MATCHED and TASK_COMPLETED, fall through to
                // the task updates channel.
                NotificationType.NEW_MESSAGE -> CHANNEL_CHAT_MESSAGES
                NotificationType.PAYOUT_COMPLETED,
                NotificationType.PAYMENT_RELEASED -> CHANNEL_PAYOUTS
                NotificationType.COUNTER_OFFER_RECEIVED -> CHANNEL_COUNTER_OFFER
                NotificationType.COMMUNITY_HERO,
                NotificationType.SOCIAL_EVENT -> CHANNEL_COMMUNITY
                else -> CHANNEL_TASK_UPDATES
            }

            // Starts from a time-based value in 0..99,999 and increases by one per post, so posts
            // in the same millisecond get distinct IDs.
            val notificationId = nextNotificationId.incrementAndGet()

            // NEW_TASK is needed when the context is not an activity. CLEAR_TOP reuses an existing
            // MainActivity and drops any activities above it. The "screen" extra is always set.
            // Example: NEW_MESSAGE with taskId "t1" puts taskId=t1 and screen=chat.
            val intent = Intent(context, com.zaltero.MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                when (type) {
                    NotificationType.PAYOUT_COMPLETED,
                    NotificationType.PAYMENT_RELEASED -> {
                        putExtra("screen", "earnings")
                    }
                    else -> {
                        // A null or blank taskId sends the user to the notifications screen
                        // instead. For SOCIAL_EVENT the same ID is also sent as eventId.
                        if (taskId != null && taskId.isNotBlank()) {
                            putExtra("taskId", taskId)
                            val targetScreen = when (type) {
                                NotificationType.NEW_MESSAGE -> "chat"
                                NotificationType.SOCIAL_EVENT -> "event_detail"
                                NotificationType.TASK_MATCHED -> "task_detail"
                                else -> "active_task"
                            }
                            if (type == NotificationType.SOCIAL_EVENT) {
                                putExtra("eventId", taskId)
                            }
                            putExtra("screen", targetScreen)
                        } else {
                            putExtra("screen", "notifications")
                        }
                    }
                }
            }
            // Using the notification ID as the request code keeps each PendingIntent distinct.
            // With a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier
            // notifications still in the shade.
            val pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // decodeResource returns null when the resource cannot be decoded as a bitmap. Any
            // exception also yields null, and the notification is then posted without a large
            // icon.
            val largeBitmap = try {
                val iconRes = if (type == NotificationType.SOCIAL_EVENT) R.drawable.ic_social_handshake else R.drawable.ic_zaltero_logo
                BitmapFactory.decodeResource(context.resources, iconRes)
            } catch (e: Exception) { null }

            // Priority only takes effect before Android 8, where channels do not exist; on later
            // versions the channel importance decides. Only SOCIAL_EVENT titles are wrapped in
            // bold HTML.
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setColor(ContextCompat.getColor(context, R.color.primary))
                .setContentTitle(if (type == NotificationType.SOCIAL_EVENT) HtmlCompat.fromHtml("<b>$title</b>", HtmlCompat.FROM_HTML_MODE_LEGACY) else title)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(if (channelId == CHANNEL_COMMUNITY) NotificationCompat.PRIORITY_DEFAULT else NotificationCompat.PRIORITY_HIGH)
                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

            if (largeBitmap != null) {
                builder.setLargeIcon(largeBitmap)
            }

            // The action button reuses the tap intent, so it opens the same screen as tapping the
            // notification. When the label is null, no button is added.
            val actionTitle = when (type) {
                NotificationType.NEW_MESSAGE -> "Open Chat 💬"
                NotificationType.PAYOUT_COMPLETED,
                NotificationType.PAYMENT_RELEASED -> "View Wallet 💰"
                NotificationType.COUNTER_OFFER_RECEIVED -> "Review Offer 📋"
                NotificationType.SOCIAL_EVENT -> "View Event 🎉"
                NotificationType.TASK_MATCHED -> "See & Help 🤝"
                NotificationType.TASK_COMPLETED -> "Confirm & Release 📦"
                else -> if (!taskId.isNullOrBlank()) "View Task 🛵" else null
            }
            if (actionTitle != null) {
                builder.addAction(R.mipmap.ic_launcher, actionTitle, pendingIntent)
            }

            val notificationManager = NotificationManagerCompat.from(context)
            Log.i("SystemNotificationManager", "🔔 POSTING SYSTEM NOTIFICATION notifId=$notificationId title='$title' channel=$channelId")
            // Each post uses a new ID, so notifications stack rather than replace one another.
            // Auto-cancel removes a notification once it is tapped.
            notificationManager.notify(notificationId, builder.build())
        } catch (e: SecurityException) {
            // Notification permission not granted; log and skip
            Log.w("SystemNotificationManager", "POST_NOTIFICATIONS permission not granted: ${e.message}")
        } catch (e: Exception) {
            // Any other failure is swallowed after logging, so callers never see an exception from
            // a post.
            Log.e("SystemNotificationManager", "Error showing system notification: ${e.message}", e)
        }
    }

    /**
     * Posts a chat message notification that opens the chat for the task.
     */
    fun showChatNotification(context: Context, taskId: String, senderName: String, messageText: String) {
        // The sender name becomes the title. Because taskId is non-null here, a non-blank ID opens
        // the chat screen.
        showTaskNotification(
            context = context,
            title = "💬 $senderName",
            body = messageText,
            type = NotificationType.NEW_MESSAGE,
            taskId = taskId
        )
    }

    /**
     * Posts a payout notification with the transferred amount and UTR.
     */
    fun showPayoutCompletedNotification(context: Context, amount: Double, utr: String, upiId: String) {
        // toInt truncates, so 349.99 is shown as ₹349. With no taskId passed, the PAYOUT_COMPLETED
        // type still routes the tap to the earnings screen.
        showTaskNotification(
            context = context,
            title = "₹${amount.toInt()} Transferred to UPI! 💰",
            body = "Your payout to $upiId has been transferred. UTR: $utr",
            type = NotificationType.PAYOUT_COMPLETED
        )
    }
}
