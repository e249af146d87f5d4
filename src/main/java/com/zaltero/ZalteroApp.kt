/*
 * Application subclass that, at process start, publishes the application context and runs one-time
 * setup for settings, notification channels, the image loader and Checkout. It also keeps
 * ZalteroPlatform.currentActivity pointing at the activity most recently created, started or
 * resumed.
 */
package com.zaltero

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.razorpay.Checkout
import com.zaltero.data.local.SettingsProvider
import com.zaltero.data.notification.SystemNotificationManager
import com.zaltero.ui.ZalteroPlatform

open class ZalteroApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set before any other setup. Reading appContext before onCreate throws, because it is
        // lateinit.
        appContext = applicationContext
        ZalteroPlatform.appContext = applicationContext

        // Initialize SettingsProvider with application context
        SettingsProvider.context = applicationContext

        // Initialize notification channels
        SystemNotificationManager.initChannels(this)

        // Initialize Coil
        initCoil(this)
        Checkout.preload(applicationContext)

        // Track the current activity
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { ZalteroPlatform.currentActivity = activity }
            override fun onActivityStarted(activity: Activity) { ZalteroPlatform.currentActivity = activity }
            override fun onActivityResumed(activity: Activity) { ZalteroPlatform.currentActivity = activity }
            // Cleared only when the destroyed activity is the tracked one, so a late destroy of an
            // older activity leaves a newer one in place.
            override fun onActivityDestroyed(activity: Activity) {
                if (ZalteroPlatform.currentActivity == activity) {
                    ZalteroPlatform.currentActivity = null
                }
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStopped(activity: Activity) {}
        })
    }

    companion object {
        lateinit var appContext: Context
            private set
    }
}
