// Stands in for Play Services location's fused client (see LocationServices.kt): the fixes come
// from the framework LocationManager, answered as completed Play Services Tasks.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The newest fix of the enabled providers, or null when none has one. */
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location?> =
        Tasks.forResult(newestFix(manager.getProviders(true)))

    /** The newest fix any provider kept, enabled or not. */
    val lastLocation: Task<Location?>
        get() = Tasks.forResult(newestFix(manager.allProviders))

    @SuppressLint("MissingPermission")
    private fun newestFix(providers: List<String>): Location? =
        providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
}
