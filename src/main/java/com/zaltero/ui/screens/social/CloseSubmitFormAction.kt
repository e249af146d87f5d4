/*
 * Hides the submit form by setting the shared showSubmitForm state to false.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class CloseSubmitFormAction(
    private val showSubmitForm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSubmitForm.value = false
    }
}
