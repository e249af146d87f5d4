/*
 * Opens the cancel dialog by setting the caller's visibility flag to true.
 */
package com.zaltero.ui.screens.active

import androidx.compose.runtime.MutableState

internal fun requestCancelClick(showCancelDialog: MutableState<Boolean>) { showCancelDialog.value = true }
