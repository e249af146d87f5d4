/*
 * Resolves places for the app's Location model in two directions: typed queries are matched
 * against a fixed in-memory place list and then the platform Geocoder, and device coordinates from
 * the fused location provider are turned back into a display name and address. Both suspend entry
 * points switch to Dispatchers.IO because the synchronous Geocoder calls block.
 * getCurrentLiveLocation checks hasLocationPermission first, then samples with retries and passes
 * the coordinates to reverseGeocode. The object keeps no mutable state; the place list is
 * read-only. Geocoder and location errors are logged and become empty results, null or fallback
 * text rather than being thrown.
 */
package com.zaltero.data.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.zaltero.domain.model.Location
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Utility for managing location interactions within the Zaltero application.
 * Features:
 * 1. Live GPS coordinate lookup.
 * 2. Offline autocomplete list of places across Noida / Gurugram / Delhi.
 * 3. Hybrid local list / Geocoder location searching.
 */
object AppLocationHelper {

    private const val TAG = "AppLocationHelper"

    /**
     * Lists both location permissions; hasLocationPermission below treats either one as enough.
     */
    val REQUIRED_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Returns true when at least one permission is granted, so a coarse-only grant still lets
     * getCurrentLiveLocation proceed, even though it requests high-accuracy priority.
     */
    fun hasLocationPermission(context: Context): Boolean {
        val fineLocation = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val coarseLocation = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        return fineLocation || coarseLocation
    }

    /**
     * Built-in list of well-known places used for autocomplete without
     * requiring network lookups.
     */
    private val POPULAR_PLACES = listOf(
        Location(
            id = "loc_dlf_mall",
            name = "DLF Mall of India",
            address = "Plot No. M-03, Sector 18, Noida, Uttar Pradesh 201301",
            landmark = "Near Sector 18 Metro Gate 2",
            latitude = 28.5677,
            longitude = 77.3211
        ),
        Location(
            id = "loc_sec18_mkt",
            name = "Sector 18 Atta Market",
            address = "Pocket E, Sector 18, Noida, Uttar Pradesh 201301",
            landmark = "Opposite Radisson Blu",
            latitude = 28.5708,
            longitude = 77.3271
        ),
        Location(
            id = "loc_botanical_metro",
            name = "Botanical Garden Metro Station",
            address = "Captain Vijyant Thapar Marg, Sector 38, Noida 201301",
            landmark = "Blue Line / Magenta Line Interchange",
            latitude = 28.5644,
            longitude = 77.3344
        ),
        Location(
            id = "loc_apollo_62",
            name = "Apollo Pharmacy — Sector 62",
            address = "C-56/21, Sector 62, Electronic City, Noida 201309",
            landmark = "Near Fortis Hospital",
            latitude = 28.6258,
            longitude = 77.3688
        ),
        Location(
            id = "loc_fortis_62",
            name = "Fortis Hospital",
            address = "B-22, Sector 62, Noida, Uttar Pradesh 201301",
            landmark = "Next to Electronic City Metro",
            latitude = 28.6189,
            longitude = 77.3725
        ),
        Location(
            id = "loc_sec93_express",
            name = "Express View Apartments — Sector 93",
            address = "Sector 93, Noida, Uttar Pradesh 201304",
            landmark = "Near Gejha Market",
            latitude = 28.5147,
            longitude = 77.3824
        ),
        Location(
            id = "loc_sec137_advant",
            name = "Advant Navis Business Park",
            address = "Sector 142 / 137, Noida-Greater Noida Expressway 201305",
            landmark = "Sector 142 Aqua Line Metro",
            latitude = 28.4988,
            longitude = 77.4182
        ),
        Location(
            id = "loc_gaur_city",
            name = "Gaur City Mall",
            address = "Gaur City 1, Greater Noida West, Uttar Pradesh 201318",
            landmark = "Char Murti Chowk",
            latitude = 28.6087,
            longitude = 77.4267
        ),
        Location(
            id = "loc_connaught_place",
            name = "Connaught Place (CP)",
            address = "Connaught Place, Central Delhi, New Delhi 110001",
            landmark = "Rajiv Chowk Metro Station",
            latitude = 28.6315,
            longitude = 77.2167
        ),
        Location(
            id = "loc_indirapuram_mkt",
            name = "Indirapuram Habitat Centre",
            address = "Ahinsa Khand 1, Indirapuram, Ghaziabad 201014",
            landmark = "Near Swarn Jayanti Park",
            latitude = 28.6402,
            longitude = 77.3712
        ),
        Location(
            id = "loc_cyber_hub",
            name = "DLF Cyber Hub",
            address = "DLF Phase 2, Sector 24, Gurugram, Haryana 122002",
            landmark = "Cyber City Rapid Metro",
            latitude = 28.4950,
            longitude = 77.0895
        ),
        Location(
            id = "loc_sec76_metro",
            name = "Sector 76 Metro Station",
            address = "Sector 76, Aqua Line, Noida 201301",
            landmark = "Near Amrapali Silicon City",
            latitude = 28.5682,
            longitude = 77.3802
        ),
        Location(
            id = "loc_sec50_mkt",
            name = "Central Market — Sector 50",
            address = "Sector 50, Noida, Uttar Pradesh 201301",
            landmark = "Near Mahagun Maestro",
            latitude = 28.5772,
            longitude = 77.3621
        ),
        Location(
            id = "loc_kailash_hosp",
            name = "Kailash Hospital & Neuro Institute",
            address = "H-33, Sector 27, Noida, Uttar Pradesh 201301",
            landmark = "Atta Peer Chowk",
            latitude = 28.5750,
            longitude = 77.3325
        )
    )

    /**
     * Searches places & coordinates matched by search queries.
     * Queries:
     * 1. Name, address or landmark matches in the local places list.
     * 2. Device Geocoder lookup for additional hits.
     */
    suspend fun searchPlaces(context: Context, query: String): List<Location> = withContext(Dispatchers.IO) {
        // Trimming comes before the length check, so "  a " becomes "a" with length 1 and returns
        // an empty list without touching the Geocoder.
        val q = query.trim()
        if (q.length < 2) return@withContext emptyList()

        // Local matches use case-insensitive substring tests on name, address and landmark, and
        // are added first, so they win both the duplicate check and the final cap.
        val results = mutableListOf<Location>()

        // 1. Check local places list
        val localMatches = POPULAR_PLACES.filter { location ->
            location.name.contains(q, true) || 
            location.address.contains(q, true) || 
            location.landmark.contains(q, true)
        }
        results.addAll(localMatches)

        // 2. Perform Geocoder lookup for additional query matches
        try {
            // The default locale means Geocoder address lines come back in the device language.
            val geocoder = Geocoder(context, Locale.getDefault())
            // This older blocking overload is used directly; it asks for at most five candidates
            // and runs on the IO dispatcher set above.
            @Suppress("DEPRECATION")
            val addresses = geocoder.getFromLocationName(q, 5)

            if (!addresses.isNullOrEmpty()) {
                for (addr in addresses) {
                    // Name falls back from featureName to subLocality to the raw query, so every
                    // added entry has a non-null name.
                    val name = addr.featureName ?: addr.subLocality ?: q
                    // Without an address line this builds "name, locality"; trim only strips the
                    // ends, so a null locality gives, for example, "Sector 62," with the trailing
                    // comma kept.
                    val fullAddress = addr.getAddressLine(0) ?: "${name}, ${addr.locality ?: ""}".trim()
                    
                    // Prevent duplicating already listed locations
                    val isDuplicate = results.any { it.address.equals(fullAddress, true) }
                    // The check runs against everything added so far, including earlier Geocoder
                    // hits, so two candidates with the same address line (ignoring case) collapse
                    // into one, and a local entry with that address suppresses the Geocoder one.
                    if (!isDuplicate) {
                        // The id joins the current millis with the running result count, so
                        // entries built in the same millisecond still get different ids.
                        results.add(
                            Location(
                                id = "loc_geo_${System.currentTimeMillis()}_${results.size}",
                                name = name,
                                address = fullAddress,
                                landmark = addr.subLocality ?: addr.locality ?: "",
                                latitude = addr.latitude,
                                longitude = addr.longitude,
                                false
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // A Geocoder failure is not fatal: the local matches already collected are still
            // returned.
            Log.w(TAG, "Geocoder search notice for '$q': ${e.message}")
        }

        // The cap applies after both sources are merged: 3 local plus 5 Geocoder hits gives the 3
        // local and the first 3 Geocoder ones, and a broad query like "Noida" can fill all six
        // from the local list alone.
        results.take(6) // Return at most 6 matches
    }

    /**
     * Grabs the live GPS coordinate of the device using Play Services.
     * Tries up to 3 times, falling back to the last known location when no
     * current fix is available.
     */
    @SuppressLint("MissingPermission")
    suspend fun getCurrentLiveLocation(context: Context): Location? = withContext(Dispatchers.IO) {
        // Returning here before any client call is what the MissingPermission suppression on this
        // method depends on.
        if (!hasLocationPermission(context)) {
            Log.w(TAG, "Location permission not granted.")
            return@withContext null
        }

        // Up to three attempts with a 1.5 s pause between them, so the worst case adds 3 s of
        // waiting on top of three location requests.
        var attempts = 0
        while (attempts < 3) {
            try {
                val client = LocationServices.getFusedLocationProviderClient(context)
                // A fresh token source is made on each attempt; the token is passed to the request
                // but not cancelled anywhere in this method.
                val cancellationTokenSource = CancellationTokenSource()
                
                // 1. Try quick, active location sampling
                val currentLoc = client.getCurrentLocation(
                    Priority.PRIORITY_HIGH_ACCURACY,
                    cancellationTokenSource.token
                ).await()

                // 2. Fall back to the last known location
                val finalLocation = currentLoc ?: client.lastLocation.await()

                // This is null only when both the live sample and the last known location are
                // unavailable.
                if (finalLocation != null) {
                    val latitude = finalLocation.latitude
                    val longitude = finalLocation.longitude
                    Log.i(TAG, "Obtained live GPS coordinates: lat=$latitude, lng=$longitude")

                    // Perform reverse lookup to get a human-readable address
                    val resolvedTuple = reverseGeocode(context, latitude, longitude)
                    
                    // The first successful attempt returns at once; name and address come from
                    // reverseGeocode, which handles its own failures and always yields a pair.
                    return@withContext Location(
                        id = "loc_live_${System.currentTimeMillis()}",
                        name = resolvedTuple.first,
                        address = resolvedTuple.second,
                        landmark = "Detected via GPS",
                        latitude = latitude,
                        longitude = longitude,
                        false
                    )
                } else {
                    Log.w(TAG, "GPS location returned null from fusedLocationClient on attempt ${attempts + 1}")
                }
            } catch (e: Exception) {
                // Any exception from the client or the awaits is logged with its attempt number
                // and counted as a failed attempt, not rethrown.
                Log.e(TAG, "Error fetching live location on attempt ${attempts + 1}: ${e.message}", e)
            }

            // The delay runs only between attempts, never after the third.
            attempts++
            if (attempts < 3) delay(1500)
        }
        // Reached only after all three attempts fail to produce coordinates.
        null
    }

    /**
     * Retrieves the full address and display name of coordinates using the Geocoder.
     */
    private fun reverseGeocode(context: Context, lat: Double, lng: Double): Pair<String, String> {
        try {
            val geocoder = Geocoder(context, Locale.getDefault())
            @Suppress("DEPRECATION")
            val addresses = geocoder.getFromLocation(lat, lng, 1)

            if (!addresses.isNullOrEmpty()) {
                // Only one result was requested, so the first is the only candidate.
                val addr = addresses[0]
                
                // Feature Name is typically structured as premises, houses, landmarks
                val featureName = addr.featureName ?: addr.subLocality ?: "Current Location"
                val thoroughfare = addr.thoroughfare ?: ""
                // Locality falls back to subAdminArea, then to an empty string.
                val localityName = addr.locality ?: addr.subAdminArea ?: "" // e.g. Noida, Gurugram
                val postalCode = addr.postalCode ?: ""
                // The fallback keeps empty parts in place: with no thoroughfare it yields "Tower
                // A, , Noida 201301", since trim only removes leading and trailing spaces.
                val fullAddress = addr.getAddressLine(0) ?: "$featureName, $thoroughfare, $localityName $postalCode".trim()

                // Format display name to something very descriptive and simple
                val displayName = if (featureName.isNotBlank() && featureName != fullAddress) {
                    // featureName is shown only when it is non-blank and differs from the full
                    // address; for featureName "42" and address "42, MG Road, Noida" the name is
                    // "42", while a featureName equal to the whole address line gives "Current
                    // Location".
                    featureName
                } else {
                    "Current Location"
                }

                // First is the display name and second the address; getCurrentLiveLocation maps
                // them to name and address in that order.
                return Pair(displayName, fullAddress)
            }
        } catch (e: Exception) {
            Log.w(TAG, "Reverse geocoding failed: ${e.message}")
        }

        // Secondary fallback format
        val latFormatted = String.format("%.4f", lat)
        // Formatting uses the default locale and four decimals, so 28.56771 becomes "28.5677", and
        // the decimal separator follows the device locale.
        val lngFormatted = String.format("%.4f", lng)
        return Pair("Current Location", "Lat: $latFormatted, Lng: $lngFormatted")
    }
}
