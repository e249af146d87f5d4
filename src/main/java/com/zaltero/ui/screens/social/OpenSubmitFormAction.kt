/*
 * Shows the submit form by setting the shared showSubmitForm state to true.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class OpenSubmitFormAction(
    private val showSubmitForm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSubmitForm.value = true
    }
}
