/*
 * Checks that LocationHelper reports no permission and no location until fine location is granted.
 * After the grant it returns a location with the coordinates of the GPS fix that the shadow
 * LocationManager holds, and it gives null when passed no context.
 */
package com.zaltero.data

import android.Manifest
import android.app.Application
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.location.LocationHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Runs under Robolectric, so LocationManager and the permission state are shadows the test
 * controls.
 */
@RunWith(AndroidJUnit4::class)
class LocationHelperTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun liveLocationComesFromTheDeviceGpsOnceGranted() = runBlocking {
        val fix = android.location.Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 28.6315; longitude = 77.2167; time = System.currentTimeMillis()
        }
        // The fix is set before the grant, so the first two checks show that a missing permission
        // alone yields false and null.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        assertFalse(LocationHelper().hasLocationPermission(app))
        assertNull(LocationHelper().getCurrentLiveLocation(app))

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val here = LocationHelper().getCurrentLiveLocation(app)!!
        // A 1e-9 delta compares the coordinates as effectively exact to the values stored in the
        // fix.
        assertEquals(28.6315, here.latitude, 1e-9)
        assertEquals(77.2167, here.longitude, 1e-9)
        // A null context gives null even with the permission granted.
        assertNull(LocationHelper().getCurrentLiveLocation(null))
    }
}
