/*
 * Copies each edit from the support text field into the shared text state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class SupportTextChange(
    private val supportText: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        supportText.value = it
    }
}
