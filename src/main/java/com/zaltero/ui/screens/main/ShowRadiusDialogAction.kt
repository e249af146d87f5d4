/*
 * Builds a callback that opens the radius dialog by setting its flag.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

private fun showRadiusDialogAction(showRadiusDialog: MutableState<Boolean>): () -> Unit = { showRadiusDialog.value = true }
