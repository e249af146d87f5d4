package com.zaltero

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app as Robolectric starts it (robolectric.properties): first the host's part that Android
 * does before the application starts and Robolectric leaves out, creating the content providers
 * the manifest declares (the compose-resources reader needs its context provider), then ZalteroApp.
 */
class HostApp : ZalteroApp() {
    override fun onCreate() {
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        super.onCreate()
    }

    /**
     * Runs what the test left on the main looper before Robolectric drops it: Compose's dispatcher
     * is shared by every test, and a dispatch dropped with the looper stalls all later tests.
     */
    override fun onTerminate() {
        shadowOf(Looper.getMainLooper()).idle()
        super.onTerminate()
    }
}
