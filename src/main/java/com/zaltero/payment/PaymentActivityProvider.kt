package com.zaltero.payment

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Singleton provider to track the currently active or top Activity context.
 */
object PaymentActivityProvider {
    /**
     * Held weakly so a tracked Activity can still be garbage collected once destroyed.
     */
    var activityRef: WeakReference<Activity>? = null

    /**
     * Sets the top-most active Activity context.
     */
    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }
}
