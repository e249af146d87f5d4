/*
 * Draws the inside of the live-location button row, choosing from the shared isDetectingGps state
 * between a spinner with a detecting label and a location icon with an action label. Because the
 * state is read during composition, a write from DetectLocationClick or detectLiveLocation
 * recomposes this content and swaps the layout. Each branch sits in its own replaceable group with
 * a distinct key, so the composer can tell the two layouts apart between recompositions. Trace
 * events wrap the work only when tracing is active.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.primary

/** Content lambda for the live-location button in ProfileScreen. */
internal class LocationButtonContent(
    private val isDetectingGps: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Called as a composable, so the composer is the current one and no change flags are passed.
        val composer: Composer = currentComposer
        val flags = 0
        // With flags fixed at 0, 0 and 81 is 0, not 16, so this test is always true and the body
        // always runs; the skipToGroupEnd branch is never reached.
        if ((flags and 81 == 16).not() || composer.skipping.not()) {
            val isTracingInProgress = isTraceInProgress()
            if (isTracingInProgress) {
                traceEventStart(
                    -1462138422,
                    flags,
                    -1,
                    "com.zaltero.ui.screens.main.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (ProfileScreen.kt:1095)"
                )
            }
            // Reading the state here subscribes this composition to it.
            if (isDetectingGps.value) {
                composer.startReplaceableGroup(-412913670)
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = primary,
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text("Detecting live GPS location...", fontSize = 12.sp)
                // Each start must be matched by its end before the branch is left, or the
                // composer's group stack goes out of balance.
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(-412605468)
                Icon(
                    imageVector = Icons.Filled.MyLocation,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    "📍 Use Current Live Location",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                composer.endReplaceableGroup()
            }
            val isTracingInProgress2 = isTraceInProgress()
            if (isTracingInProgress2) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
