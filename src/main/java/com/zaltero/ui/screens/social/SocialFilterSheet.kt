/*
 * Edits the social feed filter as a draft inside a modal bottom sheet and hands all three values
 * to onApply only when the button is pressed. The sheet keeps its own copies of type, radius and
 * status, and the chips and slider change only those copies. Dismissing the sheet any other way
 * drops the draft. The two pair lists supply each option as a stored value and a shown label. The
 * getters and setters at the end are plain reads and writes of a MutableState, and the composable
 * reads its draft through them.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The first element of each pair is the value kept in state and passed to onApply; the second is
 * only the chip text. The caller treats "ALL" as no filter, so that value must match there.
 */
internal val SOCIAL_FILTER_TYPES = listOf("ALL" to "All", "EVENTS" to "Events", "NEWS" to "News")
internal val SOCIAL_FILTER_STATUSES = listOf("ALL" to "Any", "SCHEDULED" to "Upcoming", "ACTIVE" to "Live", "COMPLETED" to "Past")

/** The feed filter: what to show (type), how far (radius in km), and event status. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SocialFilterSheet(
    initialType: String,
    initialRadius: Float,
    initialStatus: String,
    onApply: (String, Float, String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Each holder is seeded once from its initial argument. remember has no keys, so later changes
    // to initialType and the others do not reset the draft while the sheet stays composed.
    val typeDelegate = remember { mutableStateOf(initialType) }
    val radiusDelegate = remember { mutableStateOf(initialRadius) }
    val statusDelegate = remember { mutableStateOf(initialStatus) }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text("Filter feed", fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            Text("Show")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // selected compares the draft with each option's stored value. Exactly one chip
                // lights up when the draft matches a listed value, and none lights up otherwise.
                SOCIAL_FILTER_TYPES.forEach { (value, label) ->
                    FilterChip(
                        selected = getSocialFilterType(typeDelegate) == value,
                        onClick = FilterTypeOptionClick(value, typeDelegate),
                        label = { FilterTypeOptionLabel(label)() }
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            // toInt truncates, so a radius of 12.7 reads as "12 km" while 12.7 is the value that
            // gets applied.
            Text("Within ${getSocialFilterRadius(radiusDelegate).toInt()} km")
            Slider(
                value = getSocialFilterRadius(radiusDelegate),
                onValueChange = FilterRadiusChange(radiusDelegate),
                valueRange = 1f..50f
            )
            Spacer(Modifier.height(12.dp))
            Text("Status")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SOCIAL_FILTER_STATUSES.forEach { (value, label) ->
                    FilterChip(
                        selected = getSocialFilterStatus(statusDelegate) == value,
                        onClick = FilterStatusOptionClick(value, statusDelegate),
                        label = { FilterStatusOptionLabel(label)() }
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            // The handler is built from the three draft holders, so onApply receives the draft as
            // it stands at the press, not the initial values.
            Button(
                onClick = FilterApplyClick(onApply, typeDelegate, radiusDelegate, statusDelegate),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Apply filters")
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * These reads run during composition, and reading .value there is what subscribes the sheet to
 * changes in that draft.
 */
internal fun getSocialFilterType(state: MutableState<String>): String = state.value
internal fun setSocialFilterType(state: MutableState<String>, value: String) { state.value = value }
internal fun getSocialFilterRadius(state: MutableState<Float>): Float = state.value
internal fun setSocialFilterRadius(state: MutableState<Float>, value: Float) { state.value = value }
internal fun getSocialFilterStatus(state: MutableState<String>): String = state.value
internal fun setSocialFilterStatus(state: MutableState<String>, value: String) { state.value = value }
