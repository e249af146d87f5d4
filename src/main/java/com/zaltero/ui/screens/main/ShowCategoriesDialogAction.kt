/*
 * Builds a callback that opens the categories dialog by setting its flag.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

private fun showCategoriesDialogAction(showCategoriesDialog: MutableState<Boolean>): () -> Unit = { showCategoriesDialog.value = true }
