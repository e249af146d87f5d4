/*
 * Builds the sticky bottom action panel of the active task screen, picking its buttons from the
 * task status and whether the viewer is the requester. A cancelled task gets a notice and a browse
 * button. A requester sees escrow progress while matching, plus a completion, payment or cancel
 * button depending on status. A helper sees either Close and Message before work starts, or a
 * category-specific step label beside a Give Up button. Every click is passed to a separate
 * handler together with the caller's navigation lambdas, view model or dialog MutableState.
 */
package com.zaltero.ui.screens.active

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.slate400
import com.zaltero.ui.theme.statusDanger
import com.zaltero.ui.theme.statusDangerBg
import com.zaltero.ui.theme.statusSuccess
import com.zaltero.ui.theme.statusWarning
import com.zaltero.ui.viewmodel.ActiveTaskViewModel

// ─── Sticky Bottom Action Panel ────────────────────────────────────────────────

@Composable internal fun ActiveTaskActions(
    task: Task, onBack: () -> Unit, isRequester: Boolean,
    allCounterOffers: List<com.zaltero.domain.model.CounterOffer>,
    showProceedPartialDialog: MutableState<Boolean>, viewModel: ActiveTaskViewModel,
    onNavigateToRating: (String) -> Unit, showCancelDialog: MutableState<Boolean>,
    currentUser: androidx.compose.runtime.State<com.zaltero.domain.model.User?>,
    onNavigateToChat: (String) -> Unit, showHelperCancelDialog: MutableState<Boolean>
) {
    // navigationBarsPadding comes before the 16dp padding, so the buttons sit above the system
    // navigation bar with the 16dp gap added on top of that inset.
    Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Cancellation is checked before the role, so requesters and helpers both get the same
        // cancelled view and no other actions.
        if (task.status == TaskStatus.CANCELLED) {
            Surface(modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp), shape = RoundedCornerShape(12.dp), color = statusDangerBg, border = BorderStroke(1.dp, statusDanger.copy(alpha = 0.3f))) { cancelledNotice(task) }
            androidx.compose.material3.Button(onClick = onBack, modifier = Modifier.fillMaxWidth().height(50.dp), shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = primary)) { Text("Browse More Tasks", fontWeight = FontWeight.ExtraBold) }
        } else if (isRequester) {
            // The progress card appears only while matching and after at least one helper is
            // assigned; with zero helpers nothing is shown here.
            if (task.status == TaskStatus.MATCHING && task.assignedHelpers.isNotEmpty()) {
                val matchedCount = task.assignedHelpers.size; val targetCount = task.helpersNeeded
                val spent = task.perHelperAmount * matchedCount
                // Escrow left is the payment minus what matched helpers take, clamped at zero.
                // Example: payment 900, 300 per helper, 2 matched gives 900 − 600 = 300; 4 matched
                // would give −300, shown as 0.
                val remainingEscrow = (task.paymentAmount - spent).coerceAtLeast(0.0)
                Surface(modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp), shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surfaceVariant, border = BorderStroke(1.dp, primary.copy(alpha = 0.4f))) {
                    // The notice gets showProceedPartialDialog so it can open the
                    // proceed-with-partial-helpers dialog without this function holding that
                    // state.
                    helperProgressNotice(remainingEscrow, matchedCount, targetCount, showProceedPartialDialog)
                }
            }
            // Only one requester button is shown, and the MATCHING progress card above can appear
            // together with the cancel button in the last branch.
            if (task.status == TaskStatus.COMPLETED_BY_HELPER) {
                // A task counts as free if it is a community volunteer task or its payment is
                // exactly 0.0; the label helper uses this to change the button text.
                val isFreeTask = task.isCommunityVolunteer || task.paymentAmount == 0.0
                Button(onClick = { completedByHelperClick(viewModel, onNavigateToRating, task) }, modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = statusSuccess)) { completedByHelperLabel(isFreeTask, task) }
            } else if (task.status == TaskStatus.PAYMENT_RELEASED) {
                Button(onClick = { paymentReceivedClick(onNavigateToRating, task) }, modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = primary)) { Text("Payment Received & Rate Helper ⭐", fontWeight = FontWeight.ExtraBold) }
            } else {
                // Every requester status except COMPLETED_BY_HELPER and PAYMENT_RELEASED
                // (cancelled is handled earlier) offers cancellation, which goes through the
                // dialog state and not directly to the view model.
                OutlinedButton(onClick = { requestCancelClick(showCancelDialog) }, modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.outlinedButtonColors(contentColor = statusDanger)) { Text("Cancel Task & Request Out-of-Pocket", fontWeight = FontWeight.ExtraBold, fontSize = 13.sp) }
            }
        } else {
            // HELPER CENTRIC
            if (task.status == TaskStatus.POSTED || task.status == TaskStatus.MATCHING) {
                // find returns the first offer whose helperId equals the current user's id, so if
                // one helper has several offers only the earliest in the list is shown.
                val existingOffer = allCounterOffers.find { it.helperId == currentUser.value?.id }
                if (existingOffer != null) {
                    Surface(modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp), shape = RoundedCornerShape(12.dp), color = statusWarning.copy(alpha = 0.12f), border = BorderStroke(1.dp, statusWarning.copy(alpha = 0.35f))) { counterOfferNotice(existingOffer, task) }
                }
                // Close and Message share the row in a 1 : 1.2 weight ratio after the 10dp gap is
                // removed.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    OutlinedButton(onClick = onBack, modifier = Modifier.weight(1f).height(48.dp), shape = RoundedCornerShape(14.dp)) { Text("Close", fontWeight = FontWeight.ExtraBold, fontSize = 13.sp) }
                    Button(onClick = { chatClick(onNavigateToChat, task) }, modifier = Modifier.weight(1.2f).height(48.dp), shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)) { Text("Message Requester", fontWeight = FontWeight.ExtraBold, fontSize = 13.sp) }
                }
            } else {
                // The category picks a label ladder and the status picks the step, giving a (text,
                // colour) pair that is destructured for the main button below.
                val (actionText, actionColor) = when (task.category) {
                    // Each category ladder covers the same statuses in order: ACCEPTED, en route,
                    // arrived at pickup, picked up, in transit, arrived at destination, then the
                    // two completion states; any other status falls to the category's generic
                    // in-progress label.
                    TaskCategory.QUEUE_WAITING -> when (task.status) { TaskStatus.ACCEPTED -> "Head to Queue Location" to primary; TaskStatus.HELPER_EN_ROUTE_TO_PICKUP -> "Arrived & Joined Queue" to primary; TaskStatus.ARRIVED_AT_PICKUP -> "Holding Spot (In Queue)" to primary; TaskStatus.PICKED_UP -> "Holding Spot for Requester" to primary; TaskStatus.IN_TRANSIT -> "Turn Approaching / Handover" to primary; TaskStatus.ARRIVED_AT_DESTINATION -> "Mark Queue Task Done" to statusSuccess; TaskStatus.COMPLETED_BY_HELPER -> "Waiting for Requester Confirmation..." to slate400; TaskStatus.PAYMENT_RELEASED -> "Payment Received (₹${task.helperEarnings.toInt()})" to statusSuccess; else -> "Queue Errand In Progress" to primary }
                    // Two categories share one ladder here, and the same is done for documents and
                    // returns below.
                    TaskCategory.BUY_AND_DELIVER, TaskCategory.GROCERY_SHOPPING -> when (task.status) { TaskStatus.ACCEPTED -> "Head to Store / Pharmacy" to primary; TaskStatus.HELPER_EN_ROUTE_TO_PICKUP -> "Arrived at Store" to primary; TaskStatus.ARRIVED_AT_PICKUP -> "Items Billed / Bought" to primary; TaskStatus.PICKED_UP -> "Delivering to Address" to primary; TaskStatus.IN_TRANSIT -> "Arrived at Doorstep" to primary; TaskStatus.ARRIVED_AT_DESTINATION -> "Mark Delivered" to statusSuccess; TaskStatus.COMPLETED_BY_HELPER -> "Waiting for Requester Confirmation..." to slate400; TaskStatus.PAYMENT_RELEASED -> "Payment Received (₹${task.helperEarnings.toInt()})" to statusSuccess; else -> "Shopping In Progress" to primary }
                    // The earnings label uses toInt, which truncates toward zero, so 249.9 shows
                    // as ₹249.
                    TaskCategory.MOVING_CARRYING -> when (task.status) { TaskStatus.ACCEPTED -> "Head to Moving Site" to primary; TaskStatus.HELPER_EN_ROUTE_TO_PICKUP -> "Arrived at Site" to primary; TaskStatus.ARRIVED_AT_PICKUP -> "Lifting & Moving In Progress" to primary; TaskStatus.PICKED_UP -> "Transporting Items" to primary; TaskStatus.IN_TRANSIT -> "Arrived at Destination" to primary; TaskStatus.ARRIVED_AT_DESTINATION -> "Mark Move Completed" to statusSuccess; TaskStatus.COMPLETED_BY_HELPER -> "Waiting for Requester Confirmation..." to slate400; TaskStatus.PAYMENT_RELEASED -> "Payment Received (₹${task.helperEarnings.toInt()})" to statusSuccess; else -> "Moving In Progress" to primary }
                    // ARRIVED_AT_DESTINATION is the step that switches to the success colour,
                    // marking the button that finishes the helper's part.
                    TaskCategory.DOCUMENTS, TaskCategory.RETURNS -> when (task.status) { TaskStatus.ACCEPTED -> "Head to Collect Document / Item" to primary; TaskStatus.HELPER_EN_ROUTE_TO_PICKUP -> "Arrived to Collect" to primary; TaskStatus.ARRIVED_AT_PICKUP -> "Item / Document Collected" to primary; TaskStatus.PICKED_UP -> "Delivering to Office / Store" to primary; TaskStatus.IN_TRANSIT -> "Arrived at Office / Store" to primary; TaskStatus.ARRIVED_AT_DESTINATION -> "Mark Submitted / Returned" to statusSuccess; TaskStatus.COMPLETED_BY_HELPER -> "Waiting for Requester Confirmation..." to slate400; TaskStatus.PAYMENT_RELEASED -> "Payment Received (₹${task.helperEarnings.toInt()})" to statusSuccess; else -> "Courier In Progress" to primary }
                    else -> when (task.status) { TaskStatus.ACCEPTED -> "Start Heading to Pickup" to primary; TaskStatus.HELPER_EN_ROUTE_TO_PICKUP -> "Arrived at Pickup" to primary; TaskStatus.ARRIVED_AT_PICKUP -> "Mark Item Picked Up" to primary; TaskStatus.PICKED_UP -> "Delivering to Destination" to primary; TaskStatus.IN_TRANSIT -> "Arrived at Destination" to primary; TaskStatus.ARRIVED_AT_DESTINATION -> "Mark as Completed" to statusSuccess; TaskStatus.COMPLETED_BY_HELPER -> "Waiting for Requester Confirmation..." to slate400; TaskStatus.PAYMENT_RELEASED -> "Payment Received (₹${task.helperEarnings.toInt()})" to statusSuccess; else -> "Errand In Progress" to primary }
                }
                // In the two end states the Give Up button is dropped and the main button takes
                // the whole row.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // Give Up is hidden once the helper has marked completion or payment is
                    // released, and it opens the helper cancel dialog through its state.
                    if (task.status != TaskStatus.PAYMENT_RELEASED && task.status != TaskStatus.COMPLETED_BY_HELPER) {
                        OutlinedButton(onClick = { helperCancelClick(showHelperCancelDialog) }, modifier = Modifier.weight(0.85f).height(52.dp), shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.outlinedButtonColors(contentColor = statusDanger)) { Text("Give Up", fontWeight = FontWeight.ExtraBold, fontSize = 12.sp) }
                    }
                    // Weights are 0.85 : 1.45 next to Give Up and 1 when alone. The button is
                    // disabled only in COMPLETED_BY_HELPER, so the waiting label can't be tapped,
                    // but it stays enabled after PAYMENT_RELEASED.
                    Button(
                        onClick = { statusActionClick(task, viewModel, onNavigateToRating) },
                        modifier = Modifier.weight(if (task.status != TaskStatus.PAYMENT_RELEASED && task.status != TaskStatus.COMPLETED_BY_HELPER) 1.45f else 1f).height(52.dp),
                        enabled = task.status != TaskStatus.COMPLETED_BY_HELPER, shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = actionColor)
                    ) { Text(actionText, fontWeight = FontWeight.ExtraBold, fontSize = 13.sp) }
                }
            }
        }
    }
}
