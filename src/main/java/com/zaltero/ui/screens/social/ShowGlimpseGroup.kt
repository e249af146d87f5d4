/*
 * Click handler that opens a glimpse group by storing the user's glimpses in the shared selection
 * state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

import com.zaltero.domain.model.social.EventGlimpse

internal class ShowGlimpseGroup(
    private val userGlimpses: List<EventGlimpse>,
    private val selectedGlimpseGroup: MutableState<List<EventGlimpse>?>,
) : () -> Unit {
    override operator fun invoke() {
        selectedGlimpseGroup.value = userGlimpses
    }
}
