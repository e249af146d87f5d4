// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which cannot be had here.
// It is a push server that is never reached: there is no registration token offline (the token
// Task fails), and messages arrive only when something hands them to the app's
// FirebaseMessagingService.onMessageReceived (a test, or the app's simulate receiver).
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class FirebaseMessaging private constructor() {
    /** No push server is reachable, so no registration token is issued. */
    val token: Task<String>
        get() = Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        private val instance = FirebaseMessaging()
        @JvmStatic fun getInstance(): FirebaseMessaging = instance
    }
}

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}
    override fun onBind(intent: Intent?): IBinder? = null
}

/** One push message: its data payload and an optional notification payload. */
class RemoteMessage(
    val data: Map<String, String>,
    val from: String? = null,
    val notification: Notification? = null
) {
    class Notification(val title: String?, val body: String?)
}
