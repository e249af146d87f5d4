// Stands in for Google Play Services location (com.google.android.gms:play-services-location),
// which is not served here: a plain GPS that reads the framework LocationManager (Robolectric lets
// a test or run set its fixes). Only the members the app calls.
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = FusedLocationProviderClient(context)
}
