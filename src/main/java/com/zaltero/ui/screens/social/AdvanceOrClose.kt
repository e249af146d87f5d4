/*
 * Callback that moves the shared glimpse index one step forward, or passes null to
 * setSelectedGlimpseGroup once the last glimpse is reached.
 */
package com.zaltero.ui.screens.social

import com.zaltero.domain.model.social.EventGlimpse

class AdvanceOrClose(
    private val group: List<EventGlimpse>,
    private val currentIndex: androidx.compose.runtime.MutableState<Int>,
    private val selectedGlimpseGroup: androidx.compose.runtime.MutableState<List<EventGlimpse>?>,
) : () -> Unit {
    override fun invoke() {
        // With three glimpses, index 1 becomes 2 and index 2 takes the null branch; an empty group
        // always takes it.
        if (readIndex(currentIndex) < group.size - 1) {
            writeIndex(currentIndex, readIndex(currentIndex) + 1)
        } else {
            setSelectedGlimpseGroup(selectedGlimpseGroup, null)
        }
    }
}
