/*
 * Draws the save button's content from the shared isSaving flag, so whichever code sets that flag
 * switches the button between progress indicator and text on the next recomposition.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zaltero.ui.theme.white

    // Save button content: a spinner while saving, otherwise the label
    class SaveButtonLabel(private val isSaving: MutableState<Boolean>) {
        @Composable
        operator fun invoke(buttonScope: RowScope) {
            if (isSaving.value) {
                // Sized 16 dp with a 2 dp stroke, and white like the label, to fit inside the
                // button.
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = white,
                    strokeWidth = 2.dp
                )
            } else {
                Text(
                    text = "Save",
                    color = white
                )
            }
        }
    }
