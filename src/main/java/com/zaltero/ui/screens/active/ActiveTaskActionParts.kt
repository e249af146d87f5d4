package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.CounterOffer
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskStatus
import com.zaltero.ui.screens.helper.PendingOfferLabel
import com.zaltero.ui.theme.statusDanger
import com.zaltero.ui.viewmodel.ActiveTaskViewModel

// The small pieces ActiveTaskActions calls: the cancelled and counter-offer notices and its clicks.

@Composable
internal fun cancelledNotice(task: Task) {
    Column(modifier = Modifier.padding(12.dp)) {
        Text("This task was cancelled", color = statusDanger, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        task.cancelReason?.takeIf { it.isNotBlank() }?.let { Text("Reason: $it", fontSize = 12.sp) }
    }
}

/** The helper's own pending offer on an open task. */
@Composable
internal fun counterOfferNotice(existingOffer: CounterOffer, task: Task) = PendingOfferLabel(existingOffer)

internal fun chatClick(onNavigateToChat: (String) -> Unit, task: Task) = onNavigateToChat(task.id)

internal fun helperCancelClick(showHelperCancelDialog: MutableState<Boolean>) { showHelperCancelDialog.value = true }

/** Advances the helper's status one step; once payment is released the same button opens the rating. */
internal fun statusActionClick(task: Task, viewModel: ActiveTaskViewModel, onNavigateToRating: (String) -> Unit) {
    if (task.status == TaskStatus.PAYMENT_RELEASED) onNavigateToRating(task.id) else viewModel.advanceHelperStatus()
}
