/*
 * Shows the form's estimated wait as a small, bold caption in the theme's primary colour.
 */
package com.zaltero.ui.screens.requester

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.ui.viewmodel.CreateTaskFormState

/** Wait-time leaf. Reads [CreateTaskFormState.estimatedWaitMinutes]. */
@Suppress("ktlint:standard:function-naming")
internal class Step5WaitLabel(
    private val formState: CreateTaskFormState,
) {
    @Composable
    operator fun invoke() {
        // An estimate of 12 gives "⏱️ 12 mins wait"; the value is read from the held form state on
        // each composition.
        val waitTimeString = "⏱️ ${formState.estimatedWaitMinutes} mins wait"
        // At 10sp with 2dp vertical padding, this caption is smaller than the scheduling rows in
        // this package.
        Text(
            text = waitTimeString,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
