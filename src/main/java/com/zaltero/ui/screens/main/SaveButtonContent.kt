/*
 * Draws the save button's content: a small white spinner while the shared isSaving state is true,
 * otherwise a white "Save" label. Because isSaving is read during composition, writes to it, such
 * as those by the save click handlers and save functions here, swap the content when a save starts
 * and ends.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.white

internal class SaveButtonContent(
    private val isSaving: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Called as a composable, so the composer is the current one and no change flags are passed.
        val composer: Composer = currentComposer
        val flags = 0
        // flags is 0, so flags and 81 is 0, never 16; the test always passes and the skip branch
        // does not run.
        if ((flags and 81 == 16).not() || composer.skipping.not()) {
            val isTracing = isTraceInProgress()
            if (isTracing) {
                traceEventStart(
                    -142381396,
                    flags,
                    -1,
                    "com.zaltero.ui.screens.main.ProfileScreen.<anonymous>.<anonymous> (ProfileScreen.kt:1205)"
                )
            }
            // Each branch opens its own keyed replaceable group and closes it before leaving,
            // which keeps the composer's group stack balanced.
            if (isSaving.value) {
                composer.startReplaceableGroup(602835100)
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = white,
                    strokeWidth = 2.dp
                )
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(602978878)
                Text("Save", color = white)
                composer.endReplaceableGroup()
            }
            val isTracing2 = isTraceInProgress()
            if (isTracing2) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
