/*
 * Receives Firebase Cloud Messaging token refreshes and push messages. A refreshed token is sent
 * to AuthRepository on a background coroutine, and failures are only logged. Each message's data
 * map is read into title, body, amount and ids, each with a fallback, and its type, matched
 * regardless of case, picks a branch. Payment branches update PaymentRepository first; every
 * branch then records an in-app entry in NotificationRepository and shows a system notification.
 * Wallet refreshes run on serviceScope.
 */
package com.zaltero.data.notification

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.NotificationRepository
import com.zaltero.data.repository.PaymentRepository
import com.zaltero.domain.model.NotificationType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ZalteroFirebaseMessagingService: Push Notification Background Receiver.
 *
 * Handles refreshed FCM tokens and incoming push messages, recording them in
 * PaymentRepository and NotificationRepository and showing system notifications.
 */
class ZalteroFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Work launched here runs on the IO dispatcher, so the callbacks return without waiting for
     * repository network calls.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO)

    companion object {
        private const val TAG = "ZalteroFCM"
    }

    /**
     * Called when FCM issues or refreshes a device token string.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.i(TAG, "📲 FCM Token Refreshed")
        
        // Sync the refreshed token with the backend
        serviceScope.launch {
            // The catch keeps a failed sync from ending the coroutine with an exception; nothing
            // here retries it.
            try {
                AuthRepository.getInstance().registerDevicePushToken(token)
            } catch (e: Exception) {
                Log.w(TAG, "Could not sync refreshed token with backend: ${e.message}")
            }
        }
    }

    /**
     * Called when a remote push message arrives.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        
        Log.i(TAG, "📬 FCM Push Message Received from: ${remoteMessage.from}, data=${remoteMessage.data}")
        
        val data = remoteMessage.data
        // A message with no type becomes TASK_UPDATES, which matches no branch below and so goes
        // to the generic fallback.
        val messageType = data["type"] ?: "TASK_UPDATES"
        // The data payload wins over the notification payload, which wins over the fixed default
        // text.
        val title = data["title"] ?: remoteMessage.notification?.title ?: "Nearby Notification"
        val body = data["body"] ?: remoteMessage.notification?.body ?: "You have a new update."
        val taskId = data["taskId"]
        // A missing or non-numeric amount becomes 0.0: "12.5" gives 12.5 and "abc" gives 0.0.
        val amount = data["amount"]?.toDoubleOrNull() ?: 0.0
        val utr = data["utr"] ?: ""
        val upiId = data["upiId"] ?: ""
        // With no payoutId, the current time in milliseconds builds one, so messages seconds apart
        // get different ids.
        val payoutId = data["payoutId"] ?: "payout_${System.currentTimeMillis()}"
        val senderName = data["senderName"] ?: "Neighbor"
        
        // Uppercasing makes matching case-insensitive, so "payout_completed" takes the first
        // branch.
        when (messageType.uppercase()) {
            "PAYOUT_COMPLETED", "PAYOUT_CLEARANCE" -> {
                Log.i(TAG, "💰 Handling PAYOUT_COMPLETED background sync: amount=$amount, utr=$utr")
                // The local completion runs synchronously, while the wallet refresh launched next
                // may finish after the notification appears.
                PaymentRepository.getInstance().completePayoutLocally(payoutId, utr, amount)
                serviceScope.launch {
                    PaymentRepository.getInstance().refreshWallet()
                }
                
                // The title is built from the amount, not the payload title, and toInt truncates:
                // 499.99 shows as ₹499.
                val popUpTitle = "₹${amount.toInt()} Transferred to UPI! 💰"
                val popUpBody = "Your payout to $upiId has been transferred. UTR: $utr"
                
                NotificationRepository.getInstance().addNotification(
                    popUpTitle, popUpBody, NotificationType.PAYOUT_COMPLETED, null, false
                )
                
                SystemNotificationManager.showTaskNotification(
                    applicationContext, popUpTitle, popUpBody, NotificationType.PAYOUT_COMPLETED, null
                )
            }
            "COUNTER_OFFER", "COUNTER_OFFER_RECEIVED" -> {
                Log.i(TAG, "🤝 Handling COUNTER_OFFER background sync for task $taskId")
                NotificationRepository.getInstance().addNotification(
                    title, body, NotificationType.COUNTER_OFFER_RECEIVED, taskId, false
                )
                
                SystemNotificationManager.showTaskNotification(
                    applicationContext, title, body, NotificationType.COUNTER_OFFER_RECEIVED, taskId
                )
            }
            "PAYMENT_RELEASED", "ESCROW_RELEASED" -> {
                Log.i(TAG, "💰 Handling PAYMENT_RELEASED background sync: amount=$amount")
                // A release is recorded only for a positive amount, so a missing amount (0.0)
                // leads only to the wallet refresh; with no taskId, a time-based id is made.
                if (amount > 0) {
                    PaymentRepository.getInstance().releasePayment(taskId ?: "task_${System.currentTimeMillis()}", title, amount)
                }
                serviceScope.launch {
                    PaymentRepository.getInstance().refreshWallet()
                }
                
                NotificationRepository.getInstance().addNotification(
                    title, body, NotificationType.PAYMENT_RELEASED, taskId, false
                )
                
                SystemNotificationManager.showTaskNotification(
                    applicationContext, title, body, NotificationType.PAYMENT_RELEASED, taskId
                )
            }
            "CHAT_MESSAGE", "NEW_MESSAGE" -> {
                Log.i(TAG, "💬 Handling Chat Message background sync for task $taskId")
                // Chat entries use the sender name, "Neighbor" if absent, as their title and
                // ignore the payload title.
                NotificationRepository.getInstance().addNotification(
                    "💬 $senderName", body, NotificationType.NEW_MESSAGE, taskId, false
                )
                
                // With no taskId, an empty string is passed in its place.
                SystemNotificationManager.showChatNotification(
                    applicationContext, taskId ?: "", senderName, body
                )
            }
            "TASK_MATCHED", "TASK_ACCEPTED", "TASK_COMPLETED", "STATUS_UPDATE" -> {
                Log.i(TAG, "🛵 Handling Task Lifecycle background sync for task $taskId")
                // Maps the matched type to its NotificationType; STATUS_UPDATE arrives here
                // through else.
                val notificationType = when (messageType.uppercase()) {
                    "TASK_ACCEPTED" -> NotificationType.TASK_ACCEPTED
                    "TASK_MATCHED" -> NotificationType.TASK_MATCHED
                    "TASK_COMPLETED" -> NotificationType.TASK_COMPLETED
                    else -> NotificationType.STATUS_UPDATE
                }
                NotificationRepository.getInstance().addNotification(
                    title, body, notificationType, taskId, false
                )
                SystemNotificationManager.showTaskNotification(
                    applicationContext, title, body, notificationType, taskId
                )
            }
            "SOCIAL_EVENT" -> {
                Log.i(TAG, "🎉 Handling Social Event notification for event $taskId")
                // An explicit eventId takes priority, and taskId is used only when it is absent.
                val eventId = data["eventId"] ?: taskId
                NotificationRepository.getInstance().addNotification(
                    title, body, NotificationType.SOCIAL_EVENT, eventId, false
                )
                SystemNotificationManager.showTaskNotification(
                    applicationContext, title, body, NotificationType.SOCIAL_EVENT, eventId
                )
            }
            else -> {
                // Fallback generic notification
                NotificationRepository.getInstance().addNotification(
                    title, body, NotificationType.STATUS_UPDATE, taskId, false
                )
                // Unknown types still produce a visible STATUS_UPDATE notification, so no message
                // is silently dropped.
                SystemNotificationManager.showTaskNotification(
                    applicationContext, title, body, NotificationType.STATUS_UPDATE, taskId
                )
            }
        }
    }
}
