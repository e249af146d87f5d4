/*
 * Hosts the app's Compose UI and routes outside events into it through one shared pending-route
 * flow, which `App` observes and clears via `onNavigationHandled`. Deep links, notification extras
 * and the two payment callbacks all write that flow; the payment callbacks first confirm status
 * with the backend's sync endpoint on the IO dispatcher. `onCreate` publishes the activity to the
 * platform and payment layers, asks for missing location and notification permissions, syncs the
 * push token, then handles the launch intent. `onDestroy` undoes the listener registration and the
 * platform activity reference.
 */
package com.zaltero

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.zaltero.data.location.AppLocationHelper
import com.zaltero.data.repository.SocialRepository
import com.zaltero.payment.PaymentActivityProvider
import com.zaltero.payment.PaymentBridgeManager
import com.zaltero.payment.PaymentResultListener
import com.zaltero.payment.PaymentState
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Implements `PaymentResultListener` so that `PaymentBridgeManager` can deliver `onPaymentVerify`
 * and `onPaymentFailure` here once registered in `onCreate`.
 */
class MainActivity : ComponentActivity(), PaymentResultListener {

    /**
     * Route waiting to be navigated to, where null means none. Writes from payment coroutines
     * switch to the Main dispatcher first. A newer write replaces one the UI has not yet handled.
     */
    private val _pendingRoute = MutableStateFlow<String?>(null)

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started. The result map also holds `POST_NOTIFICATIONS` when it was
     * requested, but only the two location entries decide what happens next.
     */
    private val locationPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val granted =
                permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true
            // Without either location grant, the feed is not refreshed, and nothing else is done.
            if (!granted) return@registerForActivityResult

            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // A null location ends the coroutine quietly without refreshing the feed.
                    val loc = AppLocationHelper.getCurrentLiveLocation(applicationContext)
                        ?: return@launch
                    SocialRepository.getInstance()
                        .refreshFeed(loc.latitude, loc.longitude)
                } catch (e: Exception) {
                    // Failures of the location fetch or the feed refresh are only logged. Nothing
                    // is shown to the user.
                    Log.w("MainActivity", "Background location fetch failed: ${e.message}")
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Provide global context / activity to the platform layer
        ZalteroPlatform.appContext = applicationContext
        // Cleared in `onDestroy` only while it still points at this instance.
        ZalteroPlatform.currentActivity = this

        // Draw edge-to-edge and match system bar icons to the theme
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        // The night bits are masked out of `uiMode`. In dark mode both flags become false, so the
        // bars get light icons over dark content.
        val isDarkTheme = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == 
                android.content.res.Configuration.UI_MODE_NIGHT_YES
        insetsController.isAppearanceLightStatusBars = !isDarkTheme
        insetsController.isAppearanceLightNavigationBars = !isDarkTheme

        // Request location permission
        val hasFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
        val hasCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED

        // Both location permissions are always requested together, even when one is already
        // granted.
        val reqList = mutableListOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // Request POST_NOTIFICATIONS on Android 13+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            val hasNotif = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    android.content.pm.PackageManager.PERMISSION_GRANTED
            if (!hasNotif) {
                reqList.add(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // The notification check is repeated rather than reusing `hasNotif`, because that value is
        // scoped to the block above. Example on Android 13: fine and coarse are granted but
        // notifications are denied, so the request launches with all three permissions. The
        // callback still sees location granted and refreshes the feed.
        if (!hasFine || !hasCoarse || 
            (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && 
             ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED)) {
            locationPermissionRequest.launch(reqList.toTypedArray())
        }

        // Fetch and sync FCM token on startup
        com.google.firebase.messaging.FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // On success, `task.result` is the current FCM registration token, which is handed
                // to `AuthRepository` for upload.
                val token = task.result
                Log.i("MainActivity", "Fetched FCM token on startup")
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        com.zaltero.data.repository.AuthRepository.getInstance().registerDevicePushToken(token)
                    } catch (e: Exception) {
                        Log.w("MainActivity", "Failed to sync token on startup: ${e.message}")
                    }
                }
            }
        }

        // Payment Bridge Initialization
        PaymentActivityProvider.setActivity(this)
        // Undone in `onDestroy`. Until then, the bridge can call the two payment callbacks below.
        PaymentBridgeManager.registerListener(this)

        // Skipped on recreation, for example after rotation, so that a saved launch intent does
        // not run payment verification or set a route a second time.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }

        setContent {
            // `App` receives the flow itself rather than its current value, so routes written
            // after composition still reach the UI.
            App(
                initialNavigationTarget = _pendingRoute,
                onNavigationHandled = { _pendingRoute.value = null }
            )
        }
    }

    /**
     * Reads the pending task id and clears the pending payment state before any network call, so
     * the local id survives only in `pendingTaskId`.
     */
    override fun onPaymentVerify(orderID: String) {
        Log.i("Cashfree", "onPaymentVerify fired for order: $orderID. Syncing with backend...")
        val pendingTaskId = PaymentState.pendingTaskId
        PaymentState.clearPending()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val baseUrl = com.zaltero.data.remote.ApiClient.getBaseUrl()
                val jwt = com.zaltero.data.repository.AuthRepository.getInstance().getJwtToken()

                // Poll the sync endpoint up to five times until a final status arrives
                var paymentStatus = "UNKNOWN"
                var taskIdFromSync = ""
                // Only SUCCESS or FAILED stops early. Example: the responses PENDING, PENDING,
                // SUCCESS give three requests with two one-second waits, then a break. The wait
                // also follows the fifth attempt.
                for (attempt in 1..5) {
                    // The base URL is joined without a separator, so it must end in a slash. The
                    // order id is percent-encoded to stay a single path segment.
                    val url = java.net.URL("${baseUrl}api/v1/payments/${android.net.Uri.encode(orderID)}/sync")
                    val conn = (url.openConnection() as java.net.HttpURLConnection).apply {
                        requestMethod = "POST"
                        if (jwt != null) setRequestProperty("Authorization", "Bearer $jwt")
                    }

                    // Reading `responseCode` sends the request. A non-200 response is logged and
                    // counted as a used attempt.
                    val responseCode = conn.responseCode
                    if (responseCode == 200) {
                        val body = conn.inputStream.bufferedReader().use { it.readText() }
                        conn.disconnect()
                        Log.i("Cashfree", "Sync response ($responseCode): $body")
                        // A body that is not JSON parses to null, which turns the status into
                        // UNKNOWN and lets polling continue.
                        val obj = try { org.json.JSONObject(body) } catch (e: Exception) { null }
                        paymentStatus = obj?.optString("status", "UNKNOWN") ?: "UNKNOWN"
                        val tid = obj?.optString("taskId", "") ?: ""
                        // An empty `taskId` does not overwrite one taken from an earlier response.
                        if (tid.isNotEmpty()) taskIdFromSync = tid

                        if (paymentStatus.equals("SUCCESS", ignoreCase = true) ||
                            paymentStatus.equals("FAILED", ignoreCase = true)) break
                    } else {
                        Log.w("Cashfree", "Sync endpoint returned HTTP $responseCode for order $orderID")
                        conn.disconnect()
                    }

                    // Wait 1s before the next attempt
                    kotlinx.coroutines.delay(1000L)
                }

                // Falls back to the task id captured before `clearPending`.
                val taskIdToNavigate = taskIdFromSync.ifEmpty { pendingTaskId }

                // Every other status is treated as failure, including FAILED, UNKNOWN, or a status
                // still pending after five attempts.
                if (paymentStatus.equals("SUCCESS", ignoreCase = true)) {
                    Log.i("Cashfree", "Payment SUCCESS for task: $taskIdToNavigate")
                    // A success with no known task id is only logged, and no navigation follows.
                    if (!taskIdToNavigate.isNullOrEmpty()) {
                        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                            _pendingRoute.value = "active_task/$taskIdToNavigate"
                        }
                    }
                } else {
                    Log.w("Cashfree", "Sync returned non-SUCCESS status: $paymentStatus for order $orderID")
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                    // The error is posted on Main before the cancel call, so the UI learns of the
                    // failure even if the cancel request throws.
                    PaymentState.setPaymentError("Your payment did not succeed. Please try again.")
                }
                    // Notify backend
                    val cancelUrl = java.net.URL("${baseUrl}api/v1/payments/${android.net.Uri.encode(orderID)}/cancel")
                    val cancelConn = (cancelUrl.openConnection() as java.net.HttpURLConnection).apply {
                        requestMethod = "POST"
                        if (jwt != null) setRequestProperty("Authorization", "Bearer $jwt")
                    }
                    // The response code is read only to send the cancel request. Its value is not
                    // checked.
                    cancelConn.responseCode
                    cancelConn.disconnect()
                }
            } catch (e: Exception) {
                // This also catches a failing cancel request, so an error set just before is
                // replaced by this generic message.
                Log.e("Cashfree", "Exception during payment verification: ${e.message}")
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                    PaymentState.setPaymentError("Could not verify payment. Please check your bank or try again.")
                }
            }
        }
    }

    /**
     * Treats the SDK failure as provisional and asks the backend first. Unlike `onPaymentVerify`,
     * pending state is kept until an outcome is known, and a FAILED status does not end polling
     * early.
     */
    override fun onPaymentFailure(errorMessage: String?, orderID: String) {
        Log.w("Cashfree", "onPaymentFailure for order $orderID ($errorMessage). Verifying with backend before treating as failure...")
        val pendingTaskId = PaymentState.pendingTaskId

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val baseUrl = com.zaltero.data.remote.ApiClient.getBaseUrl()
                val jwt = com.zaltero.data.repository.AuthRepository.getInstance().getJwtToken()

                var isSuccess = false
                var taskIdFromSync = ""
                var statusStr = "UNKNOWN"

                // Poll up to 4 times (instant, then 1s, then 1s, then 1s)
                for (attempt in 1..4) {
                    val url = java.net.URL("${baseUrl}api/v1/payments/${android.net.Uri.encode(orderID)}/sync")
                    val connection = (url.openConnection() as java.net.HttpURLConnection).apply {
                        requestMethod = "POST"
                        if (jwt != null) {
                            setRequestProperty("Authorization", "Bearer $jwt")
                        }
                    }

                    val responseCode = connection.responseCode
                    if (responseCode == java.net.HttpURLConnection.HTTP_OK) {
                        val run = connection.inputStream.bufferedReader().use { it.readText() }
                        connection.disconnect()
                        val json = try { org.json.JSONObject(run) } catch (e: Exception) { null }
                        statusStr = json?.optString("status", "UNKNOWN") ?: "UNKNOWN"
                        val tId = json?.optString("taskId", "") ?: ""
                        if (tId.isNotEmpty()) taskIdFromSync = tId
                        // Only SUCCESS breaks the loop. Any other status keeps polling until the
                        // four attempts are used.
                        if (statusStr.equals("SUCCESS", ignoreCase = true)) {
                            isSuccess = true
                            break
                        }
                    } else {
                        connection.disconnect()
                    }

                    // The wait is skipped after the last attempt, so at most three seconds are
                    // spent waiting.
                    if (attempt < 4) {
                        kotlinx.coroutines.delay(1000L)
                    }
                }

                // A sync-provided task id wins over the one captured at call time.
                val actualTaskId = taskIdFromSync.ifEmpty { pendingTaskId }

                if (isSuccess) {
                    Log.i("Cashfree", "Payment confirmed SUCCESS on Cashfree for order $orderID! Navigating to task: $actualTaskId")
                    com.zaltero.payment.PaymentState.clearPending()
                    if (!actualTaskId.isNullOrEmpty()) {
                        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                            _pendingRoute.value = "active_task/$actualTaskId"
                        }
                    }
                } else {
                    Log.i("Cashfree", "Payment confirmed not completed (status: $statusStr). Cancelling order $orderID.")
                    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                        // Clearing and the error message both run on Main, in that order.
                        com.zaltero.payment.PaymentState.clearPending()
                        // The SDK's message is preferred, and the fixed text is used only when it
                        // is null.
                        com.zaltero.payment.PaymentState.setPaymentError(errorMessage ?: "Payment cancelled. Please try again.")
                    }

                    // Call cancellation endpoint
                    val cancelUrl = java.net.URL("${baseUrl}api/v1/payments/${android.net.Uri.encode(orderID)}/cancel")
                    val cancelConn = (cancelUrl.openConnection() as java.net.HttpURLConnection).apply {
                        requestMethod = "POST"
                        if (jwt != null) setRequestProperty("Authorization", "Bearer $jwt")
                    }
                    cancelConn.responseCode
                    cancelConn.disconnect()
                }
            } catch (e: Exception) {
                // Same user-facing result as the non-success branch, but no cancel request is
                // sent.
                Log.e("Cashfree", "Error checking payment status on failure: ${e.message}")
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                    com.zaltero.payment.PaymentState.clearPending()
                    com.zaltero.payment.PaymentState.setPaymentError(errorMessage ?: "Payment cancelled. Please try again.")
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // `setIntent` makes later reads of `intent` return this newer intent. It is handled even
        // when the activity already exists, unlike the launch path guarded in `onCreate`.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs three independent checks in order, so one intent can trigger more than one of them.
     * Extras are checked last and overwrite any route set by a deep link.
     */
    private fun handleIntent(intent: Intent?) {
        // Intercept the Cashfree payment-return deep link
        val action = intent?.action
        val data = intent?.data
        // Calls `onPaymentVerify` directly, taking the same verification path as the bridge
        // callback. A link without `order_id` is ignored.
        if (action == Intent.ACTION_VIEW && data != null && data.scheme == "zaltero" && data.host == "payment-return") {
            val orderID = data.getQueryParameter("order_id")
            if (orderID != null) {
                Log.i("Cashfree", "Deep link intercepted for order $orderID. Manually calling onPaymentVerify.")
                onPaymentVerify(orderID)
            }
        }

        if (action == Intent.ACTION_VIEW && data != null && data.scheme == "zaltero") {
            if (data.host == "event" || data.host == "events") {
                var eventId = data.lastPathSegment
                // A last segment that is blank or repeats the host word is discarded, so the query
                // parameters are tried instead.
                if (eventId != null && (eventId.isBlank() || eventId == "event" || eventId == "events")) {
                    eventId = null
                }
                if (eventId == null) {
                    eventId = data.getQueryParameter("eventId") ?: data.getQueryParameter("id")
                }
                val actionParam = data.getQueryParameter("action")
                Log.i("MainActivity", "Event QR deep link intercepted: eventId=$eventId, action=$actionParam")
                if (!eventId.isNullOrBlank()) {
                    _pendingRoute.value = com.zaltero.ui.navigation.Screen.EventDetail.createRoute(eventId, action = actionParam)
                }
            }
        }

        // Only the four known screens combine with an id. Example: `screen` "chat" with no
        // `taskId` falls through to the last branch and sets the raw route "chat".
        intent?.extras?.let { extras ->
            val screen = extras.getString("screen")
            val eventId = extras.getString("eventId")
            val taskId = extras.getString("taskId")

            if (screen == "event_detail" && eventId != null) {
                _pendingRoute.value = com.zaltero.ui.navigation.Screen.EventDetail.createRoute(eventId)
            } else if (screen == "task_detail" && taskId != null) {
                _pendingRoute.value = "task_detail/$taskId"
            } else if (screen == "active_task" && taskId != null) {
                _pendingRoute.value = "active_task/$taskId"
            } else if (screen == "chat" && taskId != null) {
                _pendingRoute.value = "chat/$taskId"
            } else if (screen != null) {
                _pendingRoute.value = screen
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the bridge from calling into a destroyed activity.
        PaymentBridgeManager.unregisterListener(this)
        // Leaves the reference alone if another instance has already replaced it.
        if (ZalteroPlatform.currentActivity == this) {
            ZalteroPlatform.currentActivity = null
        }
    }
}
