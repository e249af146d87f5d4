package com.zaltero.ui.screens.social

import android.Manifest
import android.app.Application
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.social.CreateEventApiDto
import com.zaltero.data.remote.dto.social.CreatePostApiDto
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** Sector 18, Noida: where the tests stand and most of what they seed lies. */
const val LAT = 28.5708
const val LON = 77.3271

/** Puts the device's GPS fix at lat/lon and grants the location permission. */
fun standAt(lat: Double = LAT, lon: Double = LON) {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val fix = android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() }
    shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
}

/** An event created on the backend by the signed-in user (straight through the API, no app cache). */
fun seedEvent(title: String, lat: Double = LAT, lon: Double = LON, tags: List<String> = emptyList()) = runBlocking {
    ApiClient.socialApiService.createEvent(
        CreateEventApiDto(title = title, description = "About $title", locationName = "$title place", latitude = lat, longitude = lon, tags = tags)
    ).id
}

fun seedPost(content: String, type: String = "NEWS", images: List<String> = emptyList(), lat: Double = LAT, lon: Double = LON) = runBlocking {
    ApiClient.socialApiService.createPost(CreatePostApiDto(postType = type, content = content, imageUrls = images, lat = lat, lon = lon, locationName = "Sector 18")).id
}

private val shown = mutableListOf<ActivityController<ComponentActivity>>()

/** Shows content in a new activity; closeShownActivities() ends it after the test. */
fun showInActivity(content: @Composable () -> Unit): ComponentActivity =
    Robolectric.buildActivity(ComponentActivity::class.java).also { shown += it }.setup().get().apply { setContent(content = content) }

fun closeShownActivities() {
    shown.forEach { it.pause().stop().destroy() }
    shown.clear()
}

@OptIn(ExperimentalTestApi::class)
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitUntilAtLeastOneExists(hasText(text, substring = substring), 15_000)

@OptIn(ExperimentalTestApi::class)
fun ComposeTestRule.waitGone(text: String) = waitUntilDoesNotExist(hasText(text), 15_000)
