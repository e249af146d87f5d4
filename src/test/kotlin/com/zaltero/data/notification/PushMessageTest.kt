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

    private fun lastTrayEntry(): Pair<Notification, Intent> {
        val manager = context.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.last()
        return notification to shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun chatPushFromTheServiceOpensTheChat() {
        val service = Robolectric.buildService(ZalteroFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("type" to "new_message", "body" to "On my way", "taskId" to "t1", "senderName" to "Ravi")))

        val item = NotificationRepository.instance.notifications.value.first()
        assertEquals("💬 Ravi" to NotificationType.NEW_MESSAGE, item.title to item.type)
        val (notification, intent) = lastTrayEntry()
        assertEquals(SystemNotificationManager.CHANNEL_CHAT_MESSAGES, notification.channelId)
        assertEquals("chat" to "t1", intent.getStringExtra("screen") to intent.getStringExtra("taskId"))
    }

    @Test
    fun simulatedPayoutReachesInboxAndTrayAndOpensEarnings() {
        context.sendBroadcast(
            Intent(ZalteroNotificationTestReceiver.ACTION_SIMULATE_FCM).setPackage(context.packageName)
                .putExtra("type", "PAYOUT_COMPLETED").putExtra("amount", "150.75")
                .putExtra("upiId", "ravi@upi").putExtra("utr", "UTR42").putExtra("payoutId", "po_1")
        )
        shadowOf(Looper.getMainLooper()).idle()

        val item = NotificationRepository.instance.notifications.value.first()
        assertEquals("₹150 Transferred to UPI! 💰", item.title)
        val (notification, intent) = lastTrayEntry()
        assertEquals(SystemNotificationManager.CHANNEL_PAYOUTS, notification.channelId)
        assertEquals("earnings", intent.getStringExtra("screen"))
    }
}
