/*
 * Shows one task, looked up by id in the shared TaskRepository: an effect asks for a refresh, each
 * new task list triggers a fresh lookup, and a spinner fills the body until the lookup succeeds.
 * The viewer's relation to the task decides the bottom bar. The requester or an assigned helper
 * gets a link to the active task; anyone else gets counter offer, accept and free-volunteer
 * actions while the task is posted or matching. Two modal sheets are drawn after the Scaffold: the
 * counter-offer form, driven by locally remembered state, and the accept confirmation, driven by
 * the view model's open flag and selected task.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskStatus
import com.zaltero.ui.components.AcceptTaskConfirmationSheetContent
import com.zaltero.ui.components.TaskStatusBadge
import com.zaltero.ui.viewmodel.TaskFeedViewModel

/**
 * A posted task as a helper sees it before taking it: details, map links and the actions to
 * accept it (after a payout confirmation), volunteer for free or send a counter offer. The
 * requester opening their own task sees the counter offers and can accept one.
 */
// The file is not TaskDetailScreen.kt: the compose compiler would name its lambda holder like the
// first commit's `ComposableSingletons$TaskDetailScreenKt` object.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskDetailScreen(
    taskId: String,
    viewModel: TaskFeedViewModel,
    onBack: () -> Unit,
    onActiveTaskNavigate: (String) -> Unit,
    onChat: (String) -> Unit
) {
    val taskRepo = remember { TaskRepository.instance }
    // Collected only so that a change in the list recomposes this screen; the task itself comes
    // from getTaskById below.
    val tasks by taskRepo.tasks.collectAsState()
    // Re-runs whenever taskId changes; its return value is unused, so the screen relies on the
    // next recomputation of task below.
    LaunchedEffect(taskId) { taskRepo.refreshTaskById(taskId) }
    // Keyed on tasks and taskId, so the lookup repeats on each new list; while it returns null the
    // body shows the spinner and neither sheet is drawn.
    val task = remember(tasks, taskId) { taskRepo.getTaskById(taskId) }
    val currentUser = AuthRepository.instance.currentUser.collectAsState()
    val isAcceptOpen by viewModel.isAcceptConfirmationOpen.collectAsState()
    val selectedTask by viewModel.selectedTask.collectAsState()
    // Sheet visibility and the two typed fields are remembered locally, so they survive
    // recomposition but reset when the screen leaves composition.
    val showCounterOfferDialog = remember { mutableStateOf(false) }
    val counterAmount = remember { mutableStateOf("") }
    val counterNote = remember { mutableStateOf("") }
    val me = currentUser.value
    // A match on either id or phone counts as requester; a user whose id differs but whose phone
    // equals the requester's still gets the requester view.
    val isRequester = task != null && me != null && (task.requester.id == me.id || task.requester.phone == me.phone)
    // Assigned means the single helper or any entry of assignedHelpers has the user's id; phone is
    // not checked here.
    val isAssigned = task != null && me != null && (task.helper?.id == me.id || task.assignedHelpers.any { it.id == me.id })

    Scaffold(
        topBar = {
            TopAppBar(
                title = TaskDetailTopBarTitle,
                navigationIcon = { IconButton(onClick = onBack, content = TopBarBackArrow) },
                actions = { task?.let { t -> IconButton(onClick = { onChat(t.id) }, content = TopBarChatIcon) } }
            )
        },
        bottomBar = {
            val t = task
            if (t != null) Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The requester and assigned helpers get only the active-task link, whatever the
                // status; anyone else sees actions only for POSTED or MATCHING, and an empty bar
                // otherwise.
                if (isRequester || isAssigned) {
                    Button(onClick = { onActiveTaskNavigate(t.id) }, modifier = Modifier.fillMaxWidth()) { Text("Go to Active Task", fontWeight = FontWeight.Bold) }
                } else if (t.status == TaskStatus.POSTED || t.status == TaskStatus.MATCHING) {
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        OutlinedButton(onClick = { showCounterOfferDialog.value = true }, modifier = Modifier.weight(1f), content = CounterOfferButtonLabel)
                        Button(onClick = { viewModel.openAcceptConfirmation(t) }, modifier = Modifier.weight(1.3f), content = AcceptTaskLabel)
                    }
                    // Volunteering skips the confirmation sheet: it calls the repository directly
                    // and navigates only on a non-null result; with no signed-in user the tap does
                    // nothing.
                    TextButton(
                        onClick = { me?.let { if (taskRepo.acceptTaskForFree(t.id, it) != null) onActiveTaskNavigate(t.id) } },
                        modifier = Modifier.fillMaxWidth(),
                        content = VolunteerForFreeLabel
                    )
                }
            }
        }
    ) { padding ->
        if (task == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { LoadingIndicator() }
            // Returning from the content lambda leaves the body with only the centred spinner.
            return@Scaffold
        }
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(task.category.title, color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                TaskStatusBadge(task.status)
            }
            Text(task.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            // Amounts are truncated with toInt(); with paymentAmount 600.0, perHelperAmount 200.0
            // and helpersNeeded 3, this reads "₹600 • ₹200 each for 3 helpers".
            Text(
                "₹${task.paymentAmount.toInt()}" + if (task.isMultiHelper) " • ₹${task.perHelperAmount.toInt()} each for ${task.helpersNeeded} helpers" else "",
                fontSize = 20.sp, fontWeight = FontWeight.ExtraBold
            )
            Text("${task.scheduledTime} • ${task.formattedPostTime}", fontSize = 12.sp)
            if (task.description.isNotBlank()) {
                DescriptionHeader()
                Text(task.description, fontSize = 14.sp)
            }
            // The pickup link opens that point alone; the destination block offers a route link
            // only when a pickup is set too.
            task.pickupLocation?.let { PlaceBlock(PickupHeader, it) { TextButton(onClick = OpenPickupLocationAction(task), content = OpenInMapsLabel) } }
            task.destinationLocation?.let { PlaceBlock(DropOffHeader, it) { if (task.pickupLocation != null) TextButton(onClick = OpenRouteAction(task), content = ViewRouteLabel) } }
            PostedByHeader()
            Text("${task.requester.name} • ⭐ ${task.requester.rating}", fontSize = 14.sp)
            // The offers list appears only for a requester with at least one offer; any other
            // viewer sees at most one offer, the first whose helperId matches their id.
            if (isRequester && task.counterOffers.isNotEmpty()) {
                CounterOffersSectionContent(task, true, taskRepo, onActiveTaskNavigate, currentUser)
            } else {
                task.counterOffers.find { it.helperId == me?.id }?.let { PendingOfferLabel(it) }
            }
        }
    }

    // Both sheets need a loaded task; before the lookup succeeds nothing below is drawn, even if
    // the view model's accept flag is already set.
    val t = task ?: return
    if (showCounterOfferDialog.value) {
        // Outside dismissal and the Cancel button both build HideCounterOfferAction from the same
        // visibility state.
        ModalBottomSheet(onDismissRequest = HideCounterOfferAction(showCounterOfferDialog), dragHandle = SheetDragHandle) {
            Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                CounterOfferSheetTitle()
                Text("The requester offered ₹${t.perHelperAmount.toInt()}.", fontSize = 13.sp)
                // The Number keyboard type only shapes the soft keyboard; the field still stores
                // whatever string is typed or pasted.
                OutlinedTextField(
                    value = counterAmount.value, onValueChange = { counterAmount.value = it }, modifier = Modifier.fillMaxWidth(),
                    label = ProposedPriceFieldLabel, prefix = RupeePricePrefix, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                OutlinedTextField(
                    value = counterNote.value, onValueChange = { counterNote.value = it }, modifier = Modifier.fillMaxWidth(),
                    label = RequesterNoteFieldLabel, placeholder = RequesterNotePlaceholder
                )
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    TextButton(onClick = HideCounterOfferAction(showCounterOfferDialog), modifier = Modifier.weight(1f), content = CounterOfferCancelLabel)
                    Button(
                        onClick = CounterOfferSubmitAction(taskRepo, t, counterAmount, currentUser, counterNote, showCounterOfferDialog),
                        modifier = Modifier.weight(2f), content = SendCounterOfferContent
                    )
                }
            }
        }
    }
    if (isAcceptOpen) {
        // The view model's selected task takes precedence; the loaded task is used only when none
        // is selected.
        val accepting = selectedTask ?: t
        ModalBottomSheet(onDismissRequest = { viewModel.closeAcceptConfirmation() }, dragHandle = SheetDragHandle) {
            Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                AcceptSheetTitle()
                // The fee is split evenly with helpersNeeded floored at 1, so a fee of 30 across 3
                // helpers shows 10 each, and a zero helper count never divides by zero.
                AcceptTaskConfirmationSheetContent(
                    isMulti = accepting.isMultiHelper,
                    payoutForThisHelper = accepting.perHelperEarnings,
                    platformFeeForThisHelper = accepting.platformFee / accepting.helpersNeeded.coerceAtLeast(1),
                    taskAmountForThisHelper = accepting.perHelperAmount,
                    task = accepting
                )
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    TextButton(onClick = { viewModel.closeAcceptConfirmation() }, modifier = Modifier.weight(1f), content = AcceptSheetDismissLabel)
                    // Unlike the free path, this accept is carried out by the view model, which is
                    // handed onActiveTaskNavigate.
                    Button(onClick = { viewModel.acceptSelectedTask(onActiveTaskNavigate) }, modifier = Modifier.weight(1.5f), content = AcceptSheetConfirmLabel)
                }
            }
        }
    }
}

/**
 * Stacks a header, the place's name (or its address when the name is blank), a second address
 * line, then the link slot.
 */
@Composable
private fun PlaceBlock(header: @Composable () -> Unit, place: Location, link: @Composable () -> Unit) {
    Column {
        header()
        Text(place.name.ifBlank { place.address }, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        // The address line appears only when both fields are set; for example, name "Gate 2" with
        // address "MG Road" shows both lines, while a blank name with that address shows "MG Road"
        // once.
        if (place.name.isNotBlank() && place.address.isNotBlank()) Text(place.address, fontSize = 12.sp)
        link()
    }
}
