/*
 * Renders the create-task form's control area, with an error banner above a row of two equal
 * buttons: back-or-cancel and next-or-submit. Both buttons decide what they do by comparing
 * currentStep with totalSteps from formState, so they switch as the view model moves between
 * steps. Step changes go through viewModel.previousStep and nextStep. Cancelling and payment are
 * not carried out here. They are raised by setting the caller's showCancelConfirm and
 * showPaymentSelector flags, which the caller has to observe. While isSubmitting is true, the main
 * button is disabled and shows a spinner.
 */
package com.zaltero.ui.screens.requester

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zaltero.ui.components.ModerationBanner
import com.zaltero.ui.theme.white
import com.zaltero.ui.viewmodel.CreateTaskFormState
import com.zaltero.ui.viewmodel.CreateTaskViewModel

/**
 * Takes State holders instead of plain values, so the values are read during composition and any
 * change recomposes the buttons; the two MutableState flags are only ever set to true here.
 */
@Composable
internal fun CreateTaskContent(
    formState: State<CreateTaskFormState>,
    viewModel: CreateTaskViewModel,
    showCancelConfirm: MutableState<Boolean>,
    isSubmitting: State<Boolean>,
    showPaymentSelector: MutableState<Boolean>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The error text comes straight from formState, and dismissing it is delegated to
        // viewModel.clearError.
        ModerationBanner(
            message = formState.value.errorMessage,
            onDismiss = { viewModel.clearError() },
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )

        // Each visible button gets weight 1f, so the two split the width left after the 12 dp gap
        // evenly, whichever left button is shown.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Past the first step the left button goes back; on the first step it cancels
            if (formState.value.currentStep > 1) {
                // Never shown on step 1; on step 3, for example, this calls previousStep and
                // leaves the new step value to the view model.
                OutlinedButton(
                    onClick = { viewModel.previousStep() },
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = MaterialTheme.colorScheme.onSurface
                    ),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.4f))
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text("Back")
                }
            } else {
                // Only raises the confirmation flag, and nothing is discarded here, so any actual
                // cancelling happens wherever the caller reacts to showCancelConfirm.
                TextButton(
                    onClick = { showCancelConfirm.value = true },
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                    )
                ) {
                    Text("Cancel")
                }
            }

            // The Box takes the weighted half of the row and the button fills it with
            // fillMaxWidth, so both buttons line up at 46 dp high.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // Before the last step this button advances the form. On the last step it opens the
                // payment selector instead of submitting directly.
                Button(
                    onClick = {
                        if (formState.value.currentStep < formState.value.totalSteps) {
                            // With totalSteps of 3, a click on step 1 or 2 advances; on step 3 the
                            // check fails and the payment selector is opened instead.
                            viewModel.nextStep()
                            // Returning from the lambda here stops a single click from both
                            // advancing the step and opening the payment selector.
                            return@Button
                        }
                        showPaymentSelector.value = true
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp),
                    enabled = !isSubmitting.value,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = white
                    )
                ) {
                    // The spinner replaces the label only while submitting, and the button is
                    // disabled at the same time, so repeated clicks cannot reopen the selector.
                    if (isSubmitting.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                            color = white
                        )
                    } else {
                        // Uses the same currentStep < totalSteps test as onClick, so the label
                        // always matches what a click will do.
                        Text(
                            if (formState.value.currentStep < formState.value.totalSteps) "Next" else "Submit",
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                }
            }
        }
    }
}
