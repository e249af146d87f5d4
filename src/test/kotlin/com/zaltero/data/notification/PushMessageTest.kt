/*
 * Feeds push messages into the messaging service and the simulate receiver under Robolectric, then
 * checks both what lands in the shared notification inbox and what is posted to the system tray.
 * Each case reads the newest inbox item, then the tray notification's channel and the intent its
 * tap would start. That intent's screen extra, together with its task or event id, chooses where
 * the app opens.
 */
package com.zaltero.data.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.zaltero.data.repository.NotificationRepository
import com.zaltero.domain.model.NotificationType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Push messages (FCM service and the simulate receiver) reach the inbox and the system tray. */
@RunWith(AndroidJUnit4::class)
class PushMessageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The newest tray notification, or the one titled [title] (posts in the same millisecond share an id). */
    private fun lastTrayEntry(title: String? = null): Pair<Notification, Intent> {
        val manager = context.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.last { title == null || it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == title }
        // savedIntent is the intent wrapped by the notification's content PendingIntent, the one a
        // tap would launch.
        return notification to shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun chatPushFromTheServiceOpensTheChat() {
        // The service is built and created through Robolectric so it runs with the test
        // application's context.
        val service = Robolectric.buildService(ZalteroFirebaseMessagingService::class.java).create().get()
        // A new_message push takes its title from senderName and carries the task id through to
        // the chat screen.
        service.onMessageReceived(RemoteMessage(mapOf("type" to "new_message", "body" to "On my way", "taskId" to "t1", "senderName" to "Ravi")))

        val item = NotificationRepository.instance.notifications.value.first()
        assertEquals("💬 Ravi" to NotificationType.NEW_MESSAGE, item.title to item.type)
        val (notification, intent) = lastTrayEntry()
        assertEquals(SystemNotificationManager.CHANNEL_CHAT_MESSAGES, notification.channelId)
        assertEquals("chat" to "t1", intent.getStringExtra("screen") to intent.getStringExtra("taskId"))
    }

    @Test
    fun simulatedPayoutReachesInboxAndTrayAndOpensEarnings() {
        // setPackage makes the broadcast explicit to this app, and idling the main looper below
        // runs the receiver before anything is read.
        context.sendBroadcast(
            Intent(ZalteroNotificationTestReceiver.ACTION_SIMULATE_FCM).setPackage(context.packageName)
                .putExtra("type", "PAYOUT_COMPLETED").putExtra("amount", "150.75")
                .putExtra("upiId", "ravi@upi").putExtra("utr", "UTR42").putExtra("payoutId", "po_1")
        )
        shadowOf(Looper.getMainLooper()).idle()

        val item = NotificationRepository.instance.notifications.value.first()
        // An amount of 150.75 is shown as ₹150 in the title, without its fraction.
        assertEquals("₹150 Transferred to UPI! 💰", item.title)
        val (notification, intent) = lastTrayEntry()
        assertEquals(SystemNotificationManager.CHANNEL_PAYOUTS, notification.channelId)
        assertEquals("earnings", intent.getStringExtra("screen"))
    }

    @Test
    fun eachMessageTypeGetsItsInboxTypeChannelAndScreen() {
        val service = Robolectric.buildService(ZalteroFirebaseMessagingService::class.java).create().get()
        // type sent -> inbox type, tray channel, screen a tap opens
        listOf(
            Triple("counter_offer", NotificationType.COUNTER_OFFER_RECEIVED, SystemNotificationManager.CHANNEL_COUNTER_OFFER to "active_task"),
            Triple("ESCROW_RELEASED", NotificationType.PAYMENT_RELEASED, SystemNotificationManager.CHANNEL_PAYOUTS to "earnings"),
            Triple("TASK_MATCHED", NotificationType.TASK_MATCHED, SystemNotificationManager.CHANNEL_TASK_UPDATES to "task_detail"),
            Triple("TASK_ACCEPTED", NotificationType.TASK_ACCEPTED, SystemNotificationManager.CHANNEL_TASK_UPDATES to "active_task"),
            Triple("TASK_COMPLETED", NotificationType.TASK_COMPLETED, SystemNotificationManager.CHANNEL_TASK_UPDATES to "active_task"),
            Triple("SOCIAL_EVENT", NotificationType.SOCIAL_EVENT, SystemNotificationManager.CHANNEL_COMMUNITY to "event_detail"),
            Triple("SOMETHING_NEW", NotificationType.STATUS_UPDATE, SystemNotificationManager.CHANNEL_TASK_UPDATES to "active_task"),
        ).forEach { (type, inboxType, tray) ->
            service.onMessageReceived(RemoteMessage(mapOf("type" to type, "title" to type, "body" to "News", "taskId" to "t7")))
            // Each push uses its type as its title, so the inbox item and the tray entry can be
            // matched to the row that sent it.
            assertEquals(type to inboxType, NotificationRepository.instance.notifications.value.first().let { it.title to it.type })
            val (notification, intent) = lastTrayEntry(type)
            // The message label is the type, so a failing row names itself.
            assertEquals(type, tray, notification.channelId to intent.getStringExtra("screen"))
            // Payout messages carry no id to check. A social event's id goes in eventId and every
            // other one in taskId.
            if (tray.second != "earnings") assertEquals(type, "t7", intent.getStringExtra(if (type == "SOCIAL_EVENT") "eventId" else "taskId"))
        }
        // A task message without a task id opens the inbox.
        service.onMessageReceived(RemoteMessage(mapOf("type" to "STATUS_UPDATE", "title" to "Update")))
        // With no taskId, a task message falls back to the notifications screen instead of
        // active_task.
        assertEquals("notifications", lastTrayEntry("Update").second.getStringExtra("screen"))
    }
}
