/*
 * Builds the submit button's row content, showing a spinner or a label depending on the shared
 * submitting flag.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The flag is read inside the returned lambda, so the button recomposes when submission starts or
 * ends.
 */
internal fun submitButtonLabel(
    isSubmittingSupport: MutableState<Boolean>
): @Composable RowScope.() -> Unit = {
    if (isSubmittingSupport.value) {
        // A small white spinner stands in for the label while a request is in flight.
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp), 
            color = Color.White, 
            strokeWidth = 2.dp
        )
    } else {
        Text("Submit", color = Color.White)
    }
}
