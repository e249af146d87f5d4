/*
 * Draws the delete button's label from the shared deleting flag: a small white spinner while a
 * deletion runs, otherwise the text.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.white

internal class DeleteButtonContent(private val isDeleting: MutableState<Boolean>) {
    @Composable
    fun RowScope.Content() {
        // Reading isDeleting.value here makes the content recompose when DeleteAccountClick flips
        // the flag.
        if (isDeleting.value) {
            CircularProgressIndicator(
                modifier = androidx.compose.ui.Modifier.size(16.dp),
                color = white,
                strokeWidth = 2.dp
            )
        } else {
            Text("Delete Forever", color = white)
        }
    }
}
