/*
 * Renders the scrollable body of a multi-step post form and a schedule picker sheet, as a
 * composable function object that receives padding from its host. All form values come from the
 * formState holder. Changes go through the view model or through the two MutableState flags, which
 * are also owned outside this class. Because formState.value is read during composition, a change
 * to currentStep recomposes the column and swaps the step shown. The sheet is emitted after the
 * column and is driven by showSchedulePicker, which both step 2 and the sheet's handlers receive.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.zaltero.ui.components.ModerationBanner
import com.zaltero.ui.components.SchedulePickerBottomSheet
import com.zaltero.ui.viewmodel.CreatePostFormState
import com.zaltero.ui.viewmodel.CreatePostViewModel
import com.zaltero.ui.viewmodel.PostType

/**
 * Keeps no state of its own; every value it shows or changes lives in the holders passed in.
 */
class CreatePostScreenContent(
    private val formState: State<CreatePostFormState>,
    private val viewModel: CreatePostViewModel,
    private val errorMessage: MutableState<String?>,
    private val showSchedulePicker: MutableState<Boolean>
) : @Composable (PaddingValues) -> Unit {
    @Composable
     override fun invoke(
        innerPadding: PaddingValues
    ) {
         // innerPadding is applied before verticalScroll, so the host's insets stay fixed outside
         // the scrolling area, while the 16 by 12 dp padding after it scrolls with the content.
         Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
             // Error banner
             ModerationBanner(
                 errorMessage = errorMessage.value,
                 onDismiss = { errorMessage.value = null }
             )

             // Progress bar (Events only)
             if (formState.value.postType == PostType.EVENT) {
                 // Shown only for EVENT posts; a 3 dp corner clip on a 5 dp tall bar is more than
                 // half its height, so both ends come out fully rounded.
                 LinearProgressIndicator(
                     progress     = EventProgressFraction(formState),
                     modifier     = Modifier
                         .fillMaxWidth()
                         .height(5.dp)
                         .clip(RoundedCornerShape(3.dp)),
                     color        = MaterialTheme.colorScheme.primary,
                     trackColor   = MaterialTheme.colorScheme.surfaceVariant
                 )
                 // The spacer exists only with the bar, so non-event forms start their step
                 // content right below the banner.
                 Spacer(Modifier.height(14.dp))
             }

             // Step content
             when (formState.value.currentStep) {
                 // Each step gets the current formState.value snapshot; steps 1, 3 and 4 also
                 // receive the view model to write changes.
                 1 -> PostStep1Details(
                     viewModel   = viewModel,
                     formState   = formState.value
                 )

                 // Step 2 gets no view model; its only action goes through the shared picker flag.
                 2 -> PostStep2Schedule(
                     formState          = formState.value,
                     onOpenSchedulePicker = ShowSchedulePicker(showSchedulePicker)
                 )

                 3 -> PostStep3Location(
                     viewModel   = viewModel,
                     formState   = formState.value
                 )

                 4 -> PostStep4Specifics(
                     viewModel   = viewModel,
                     formState   = formState.value
                 )
                 // any other step renders no content here
             }
         }

        // ── Bottom sheets ─────────────────────────────────────────────────

        // Schedule picker (opened from Step 2)
        SchedulePickerBottomSheet(
            isOpen         = showSchedulePicker.value,
            eventDateMillis = formState.value.eventDateMillis,
            eventHour      = formState.value.eventHour,
            eventMinute    = formState.value.eventMinute,
            onDismiss      = HideSchedulePicker(showSchedulePicker),
            onConfirm      = ScheduleConfirmAction(viewModel)
        )
    }

}
