/*
 * Callback that, when invoked, passes null to setSelectedGlimpseGroup for the shared
 * selected-group state, with no checks.
 */
package com.zaltero.ui.screens.social

import com.zaltero.domain.model.social.EventGlimpse

class ClearSelectedGlimpseGroup(
    private val selectedGlimpseGroup: androidx.compose.runtime.MutableState<List<EventGlimpse>?>,
) : () -> Unit {
    override fun invoke() {
        setSelectedGlimpseGroup(selectedGlimpseGroup, null)
    }
}
