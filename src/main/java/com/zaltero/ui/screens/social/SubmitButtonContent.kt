/*
 * Draws the inside of the review submit button: a 16dp progress spinner while a submission is in
 * flight, otherwise the label "Submit".
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.SubmitButtonContent(isSubmittingReview: MutableState<Boolean>) {
    // Reading the state's value here makes Compose redraw this content whenever the submitting
    // flag changes.
    if (isSubmittingReview.value) {
        CircularProgressIndicator(Modifier.size(16.dp))
    } else {
        Text("Submit")
    }
}
