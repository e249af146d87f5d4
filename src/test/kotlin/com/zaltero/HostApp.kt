package com.zaltero

import android.content.ContentProvider
import android.content.pm.PackageManager
import coil3.SingletonImageLoader
import org.robolectric.Robolectric

/**
 * The app as Robolectric starts it (robolectric.properties): first the host's part that Android
 * does before the application starts and Robolectric leaves out, creating the content providers
 * the manifest declares (the compose-resources reader needs its context provider), then ZalteroApp.
 * Each test is a new process: Coil's image loader from the last test's application is dropped.
 */
class HostApp : ZalteroApp() {
    override fun onCreate() {
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        SingletonImageLoader.reset()
        super.onCreate()
    }
}
