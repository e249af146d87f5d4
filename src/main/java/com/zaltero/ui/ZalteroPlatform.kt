package com.zaltero.ui

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.widget.Toast
import androidx.core.view.WindowCompat

/**
 * The Android side of the app's platform calls: the application context, the activity in front,
 * toasts, the main thread, system bars and Base64.
 */
object ZalteroPlatform {
    lateinit var appContext: Context

    /** Set by ZalteroApp's lifecycle callbacks (and MainActivity) to the activity in front. */
    var currentActivity: Activity? = null

    @JvmName("currentActivityOrNull")
    fun getCurrentActivity(): Activity? = currentActivity

    /** What platform APIs that need a UI host receive: the activity in front, else the app context. */
    val platformController: Any?
        get() = currentActivity ?: if (::appContext.isInitialized) appContext else null

    @JvmName("platformControllerOrNull")
    fun getPlatformController(): Any? = platformController

    val platformName: String = "Android"

    @JvmName("platformNameOf")
    fun getPlatformName(): String = platformName

    fun showToast(message: String) {
        runOnMainThread { Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show() }
    }

    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    /** Dark content on light bars in the light theme, light content in the dark one. */
    fun updateSystemBarsAppearance(darkTheme: Boolean) {
        val window = currentActivity?.window ?: return
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = !darkTheme
            isAppearanceLightNavigationBars = !darkTheme
        }
    }

    fun decodeBase64(data: String): ByteArray = Base64.decode(data, Base64.DEFAULT)

    fun encodeBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
