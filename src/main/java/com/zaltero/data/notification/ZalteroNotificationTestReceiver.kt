/*
 * Turns a broadcast carrying the simulated FCM action into an in-app notification and a system
 * notification bar entry. String extras are read with defaults, and the type extra is matched
 * without regard to case. Each matched type goes to one NotificationType; unknown types become
 * STATUS_UPDATE. Every branch first adds an unread entry to the NotificationRepository singleton,
 * then shows the matching entry through SystemNotificationManager. The two money branches also
 * change PaymentRepository state right away and launch a wallet refresh on the IO scope.
 */
package com.zaltero.data.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.zaltero.data.repository.NotificationRepository
import com.zaltero.data.repository.PaymentRepository
import com.zaltero.domain.model.NotificationType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ZalteroNotificationTestReceiver
 *
 * Receives simulated FCM push broadcasts and turns them into in-app
 * notifications and system notification bar entries.
 */
class ZalteroNotificationTestReceiver : BroadcastReceiver() {

    /**
     * The scope runs on the IO dispatcher and is never cancelled here. onReceive returns without
     * waiting for the refresh jobs it launches, so a refresh may still be running after the
     * broadcast has finished.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    companion object {
        // onReceive handles only intents whose action equals this string and ignores all others.
        const val ACTION_SIMULATE_FCM = "com.zaltero.ACTION_SIMULATE_FCM"
        private const val TAG = "ZalteroNotifReceiver"
    }

    /**
     * BroadcastReceiver calls onReceive on the main thread, so every repository and notification
     * call outside scope.launch runs there in order.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_SIMULATE_FCM) return

        // A missing type defaults to TASK_UPDATES, which matches no branch below and so falls into
        // the else branch as STATUS_UPDATE.
        val type = intent.getStringExtra("type") ?: "TASK_UPDATES"
        val title = intent.getStringExtra("title") ?: "Zaltero Notification"
        val body = intent.getStringExtra("body") ?: "You have a new update."
        val taskId = intent.getStringExtra("taskId")
        // The amount arrives as a string. "250.5" parses to 250.5, while a missing or non-numeric
        // value such as "abc" becomes 0.0.
        val amount = intent.getStringExtra("amount")?.toDoubleOrNull() ?: 0.0
        val utr = intent.getStringExtra("utr") ?: ""
        val upiId = intent.getStringExtra("upiId") ?: ""
        // With no payoutId extra, the id is "payout_" followed by the current epoch milliseconds,
        // so each such broadcast gets a distinct id.
        val payoutId = intent.getStringExtra("payoutId") ?: "payout_${System.currentTimeMillis()}"
        val senderName = intent.getStringExtra("senderName") ?: "Neighbor"

        Log.i(TAG, "⚡ Test Receiver received push simulation: type=$type, title=$title, amount=$amount, utr=$utr")

        // uppercase() lets "task_matched" or "Task_Matched" match. Each branch accepts two alias
        // strings and maps both to the same NotificationType.
        when (type.uppercase()) {
            "NEW_TASK_NEARBY", "TASK_MATCHED" -> {
                Log.i(TAG, "🛵 Background Sync: New Task nearby task=$taskId")
                NotificationRepository.getInstance().addNotification(
                    title = title,
                    body = body,
                    type = NotificationType.TASK_MATCHED,
                    taskId = taskId,
                    isRead = false
                )
                SystemNotificationManager.showTaskNotification(
                    context = context,
                    title = title,
                    body = body,
                    type = NotificationType.TASK_MATCHED,
                    taskId = taskId
                )
            }
            "TASK_PICKED", "TASK_ACCEPTED" -> {
                Log.i(TAG, "🛵 Background Sync: Task accepted task=$taskId")
                NotificationRepository.getInstance().addNotification(
                    title = title,
                    body = body,
                    type = NotificationType.TASK_ACCEPTED,
                    taskId = taskId,
                    isRead = false
                )
                SystemNotificationManager.showTaskNotification(
                    context = context,
                    title = title,
                    body = body,
                    type = NotificationType.TASK_ACCEPTED,
                    taskId = taskId
                )
            }
            "NEW_MESSAGE", "CHAT_MESSAGE" -> {
                // senderName defaults to "Neighbor", so the in-app title becomes "💬 Neighbor" when
                // the extra is absent.
                Log.i(TAG, "💬 Background Sync: Chat message from $senderName")
                NotificationRepository.getInstance().addNotification(
                    title = "💬 $senderName",
                    body = body,
                    type = NotificationType.NEW_MESSAGE,
                    taskId = taskId,
                    isRead = false
                )
                // The repository entry keeps a null taskId, but the chat notification receives an
                // empty string instead, because this call takes a non-null value.
                SystemNotificationManager.showChatNotification(
                    context = context,
                    taskId = taskId ?: "",
                    senderName = senderName,
                    messageText = body
                )
            }
            "PAYOUT_CLEARANCE", "PAYOUT_COMPLETED" -> {
                Log.i(TAG, "💰 Background Sync: Completing payout locally id=$payoutId utr=$utr amount=$amount")
                // The payout is marked complete in local state first, so the following wallet
                // refresh and the notification describe a finished transfer. When amount failed to
                // parse, this call receives 0.0.
                PaymentRepository.getInstance().completePayoutLocally(payoutId, utr, amount)
                
                // Refresh the wallet in the background
                scope.launch {
                    PaymentRepository.getInstance().refreshWallet()
                }

                // toInt() truncates toward zero, so an amount of 499.99 shows as ₹499 and a
                // missing amount shows as ₹0. The incoming title and body extras are not used in
                // this branch.
                val payoutTitle = "₹${amount.toInt()} Transferred to UPI! 💰"
                val payoutBody = "Your payout to $upiId has been transferred. UTR: $utr"
                // The payout entry is stored without a taskId, which matches the null taskId
                // passed to the system notification.
                NotificationRepository.getInstance().addNotification(
                    title = payoutTitle,
                    body = payoutBody,
                    type = NotificationType.PAYOUT_COMPLETED,
                    isRead = false
                )
                SystemNotificationManager.showTaskNotification(
                    context = context,
                    title = payoutTitle,
                    body = payoutBody,
                    type = NotificationType.PAYOUT_COMPLETED,
                    taskId = null
                )
            }
            "COUNTER_OFFER", "COUNTER_OFFER_RECEIVED" -> {
                // This branch and the task branches before and after it differ only in their log
                // text and NotificationType.
                Log.i(TAG, "🤝 Background Sync: Counter offer for task $taskId")
                NotificationRepository.getInstance().addNotification(
                    title = title,
                    body = body,
                    type = NotificationType.COUNTER_OFFER_RECEIVED,
                    taskId = taskId,
                    isRead = false
                )
                SystemNotificationManager.showTaskNotification(
                    context = context,
                    title = title,
                    body = body,
                    type = NotificationType.COUNTER_OFFER_RECEIVED,
                    taskId = taskId
                )
            }
            "TASK_COMPLETED" -> {
                Log.i(TAG, "📦 Background Sync: Task completed task=$taskId")
                NotificationRepository.getInstance().addNotification(
                    title = title,
                    body = body,
                    type = NotificationType.TASK_COMPLETED,
                    taskId = taskId,
                    isRead = false
                )
                SystemNotificationManager.showTaskNotification(
                    context = context,
                    title = title,
                    body = body,
                    type = NotificationType.TASK_COMPLETED,
                    taskId = taskId
                )
            }
            "PAYMENT_RELEASED", "ESCROW_RELEASED" -> {
                Log.i(TAG, "💰 Background Sync: Payment released amount=$amount")
                // The payment is released only for a positive amount. A zero, negative or
                // unparsable amount skips the release, but the wallet refresh and both
                // notifications still happen.
                if (amount > 0.0) {
                    // Without a taskId extra, the release uses "task_" followed by the current
                    // epoch milliseconds. The notifications below still receive the null taskId.
                    PaymentRepository.getInstance().releasePayment(
                        taskId = taskId ?: "task_${System.currentTimeMillis()}",
                        taskTitle = title,
                        amount = amount
                    )
                }
                // Refresh the wallet in the background
                scope.launch {
                    PaymentRepository.getInstance().refreshWallet()
                }
                NotificationRepository.getInstance().addNotification(
                    title = title,
                    body = body,
                    type = NotificationType.PAYMENT_RELEASED,
                    taskId = taskId,
                    isRead = false
                )
                SystemNotificationManager.showTaskNotification(
                    context = context,
                    title = title,
                    body = body,
                    type = NotificationType.PAYMENT_RELEASED,
                    taskId = taskId
                )
            }
            "SOCIAL_EVENT" -> {
                // The taskId extra is logged as the event identifier and passed on unchanged as
                // taskId.
                Log.i(TAG, "🎉 Background Sync: New Social Event event=$taskId")
                NotificationRepository.getInstance().addNotification(
                    title = title,
                    body = body,
                    type = NotificationType.SOCIAL_EVENT,
                    taskId = taskId,
                    isRead = false
                )
                SystemNotificationManager.showTaskNotification(
                    context = context,
                    title = title,
                    body = body,
                    type = NotificationType.SOCIAL_EVENT,
                    taskId = taskId
                )
            }
            else -> {
                // This branch handles any unrecognised type, including the TASK_UPDATES default.
                // The caller's title and body are kept, and the entry is stored as STATUS_UPDATE.
                NotificationRepository.getInstance().addNotification(
                    title = title,
                    body = body,
                    type = NotificationType.STATUS_UPDATE,
                    taskId = taskId,
                    isRead = false
                )
                SystemNotificationManager.showTaskNotification(
                    context = context,
                    title = title,
                    body = body,
                    type = NotificationType.STATUS_UPDATE,
                    taskId = taskId
                )
            }
        }
    }
}
