/*
 * Shows one errand in progress to either its requester or a helper, driven by the task and role
 * flows of ActiveTaskViewModel after loadTask runs for the given id. Until a task arrives, the
 * body shows a spinner with a back button. After that it shows a scrolling summary, timeline,
 * navigation, counter offers, helpers and chat buttons. Three remembered flags decide which dialog
 * is open. They are shared with ActiveTaskActions in the bottom bar, which opens them. The dialogs
 * are drawn after the Scaffold, and each calls a view model action that closes its flag through a
 * callback.
 */
package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.ChatRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskStatus
import com.zaltero.ui.components.ProviderNavActionsBar
import com.zaltero.ui.components.TaskStatusBadge
import com.zaltero.ui.components.TaskTimeline
import com.zaltero.ui.screens.helper.CounterOffersSectionContent
import com.zaltero.ui.screens.helper.OpenRouteAction
import com.zaltero.ui.screens.helper.openLocationInMap
import com.zaltero.ui.viewmodel.ActiveTaskViewModel
import kotlinx.coroutines.launch

/**
 * Each pair is a reason and its subtitle. The first string is both the selection key in ReasonList
 * and the value handed on when cancelling, so the reasons must be distinct.
 */
private val requesterCancelReasons = listOf(
    "Plans changed" to "I no longer need this errand done",
    "Found another way" to "Someone else is handling it",
    "Helper is taking too long" to "No progress since the helper accepted",
    "Posted by mistake" to "Wrong details or a duplicate task",
)

/**
 * Same shape as the requester list; the chosen first string is what cancelTaskByHelper receives.
 */
private val helperDropReasons = listOf(
    "Emergency came up" to "I can't continue right now",
    "Vehicle or travel issue" to "I can't reach the location",
    "Task differs from the post" to "The work is not what was described",
)

/**
 * The errand in progress, for the requester and for its helpers: summary, timeline, directions,
 * counter offers while it is open, and the sticky action panel with its dialogs.
 */
// The file is not ActiveTaskScreen.kt: the compose compiler would name its lambda holder like the
// first commit's `ComposableSingletons$ActiveTaskScreenKt` object.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActiveTaskScreen(
    taskId: String,
    viewModel: ActiveTaskViewModel,
    onBack: () -> Unit,
    onNavigateToChat: (String) -> Unit,
    onNavigateToRating: (String) -> Unit
) {
    // Keyed on taskId, so the load runs once per id rather than on every recomposition.
    LaunchedEffect(taskId) { viewModel.loadTask(taskId) }
    val task by viewModel.activeTask.collectAsState()
    val isRequester by viewModel.isUserRequester.collectAsState()
    // Kept as a State rather than delegated: it is passed on as a State and read through value
    // only when a click happens.
    val currentUser = AuthRepository.instance.currentUser.collectAsState()
    // These flags live here so the bottom bar can set them and the dialogs below can read them.
    // They use remember, so they reset if the screen is recreated.
    val showCancelDialog = remember { mutableStateOf(false) }
    val showHelperCancelDialog = remember { mutableStateOf(false) }
    val showProceedPartialDialog = remember { mutableStateOf(false) }
    // Coroutines launched from this scope are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopAppBar(
                title = ActiveErrandTitle,
                navigationIcon = { IconButton(onClick = onBack, content = TopBarBackArrow) },
                actions = {
                    task?.let { t -> FilledIconButton(onClick = { chatClick(onNavigateToChat, t) }, content = TopBarChatIcon) }
                }
            )
        },
        bottomBar = {
            task?.let { t ->
                ActiveTaskActions(
                    t, onBack, isRequester, t.counterOffers, showProceedPartialDialog, viewModel,
                    onNavigateToRating, showCancelDialog, currentUser, onNavigateToChat, showHelperCancelDialog
                )
            }
        }
    ) { padding ->
        val t = task
        // While the task is null, only the spinner and a way back are shown.
        if (t == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    LoadingIndicator()
                    TextButton(onClick = onBack, content = BackToFeedLabel)
                }
            }
            // Ends the content lambda early; the layout below needs a non-null task.
            return@Scaffold
        }
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            TaskSummary(t)
            // A cancelled task shows no progress header or timeline.
            if (t.status != TaskStatus.CANCELLED) {
                ProgressHeader()
                TaskTimeline(currentStatus = t.status, category = t.category)
            }
            // Only a helper on a live task gets navigation. Asking for a location sends a chat
            // message as the signed-in user, then opens the chat. With no user, the message is
            // skipped but navigation still happens.
            if (!isRequester && t.status != TaskStatus.CANCELLED) {
                // A step without a shared location asks the requester for it in the chat.
                ProviderNavActionsBar(
                    task = t,
                    onNavigate = { location, _ -> openLocationInMap(location) },
                    onAskForLocation = { message ->
                        currentUser.value?.let { me ->
                            scope.launch { ChatRepository.instance.sendMessage(t.id, me.id, me.name, message) }
                        }
                        onNavigateToChat(t.id)
                    }
                )
            }
            // Only the requester sees counter offers. The callback reloads the task by id so the
            // screen reflects a response.
            if (isRequester && t.counterOffers.isNotEmpty()) {
                CounterOffersSectionContent(t, true, TaskRepository.instance, { viewModel.loadTask(it) }, currentUser)
            }
            HelpersSection(t)
            // The chat row needs at least one helper, either the single one or an assigned one.
            if (t.status != TaskStatus.CANCELLED && (t.helper != null || t.assignedHelpers.isNotEmpty())) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    Button(onClick = { chatClick(onNavigateToChat, t) }, content = if (isRequester) MessageHelperButtonContent else MessageRequesterButtonContent)
                    // The route button appears only when both pickup and destination exist.
                    if (isRequester && t.pickupLocation != null && t.destinationLocation != null) {
                        OutlinedButton(onClick = OpenRouteAction(t), content = ViewRouteButtonContent)
                    }
                }
            }
        }
    }

    // With no task, the function returns before any dialog, even if a flag is set.
    val t = task ?: return
    if (showCancelDialog.value) {
        // Remembered inside the if, so each opening of the dialog starts again at the first
        // reason.
        val selectedReason = remember { mutableStateOf(requesterCancelReasons.first().first) }
        // Every status other than POSTED and MATCHING counts as late. For example, MATCHING shows
        // the full-refund text. The text only describes the outcome; no amount is computed here.
        val isLate = t.status != TaskStatus.POSTED && t.status != TaskStatus.MATCHING
        AlertDialog(
            onDismissRequest = DismissCancelDialog(showCancelDialog),
            title = CancelDialogTitle,
            text = {
                Column {
                    ReasonList(requesterCancelReasons, selectedReason)
                    Text(
                        if (isLate) "Late cancellation: 50% of the escrow is refunded and 1 strike is recorded."
                        else "The full escrow is refunded to your wallet.",
                        fontSize = 12.sp
                    )
                }
            },
            confirmButton = { TextButton(onClick = CancelTaskAction(viewModel, selectedReason, scope, onBack, showCancelDialog), content = CancelTaskConfirmLabel) },
            dismissButton = { TextButton(onClick = DismissCancelDialog(showCancelDialog), content = CancelDialogDismissLabel) }
        )
    }
    if (showHelperCancelDialog.value) {
        val selectedReason = remember { mutableStateOf(helperDropReasons.first().first) }
        // Dismissing the sheet only clears its flag; the errand stays with the helper.
        ModalBottomSheet(onDismissRequest = DismissHelperCancelDialog(showHelperCancelDialog), dragHandle = DropSheetDragHandle) {
            Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                DropSheetTitle()
                DropSheetSubtitle()
                ReasonList(helperDropReasons, selectedReason)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    TextButton(onClick = DismissHelperCancelDialog(showHelperCancelDialog), modifier = Modifier.weight(1f), content = DropSheetDismissLabel)
                    // The sheet closes and the screen goes back only in the callback that
                    // cancelTaskByHelper invokes.
                    OutlinedButton(
                        onClick = {
                            viewModel.cancelTaskByHelper(selectedReason.value) {
                                showHelperCancelDialog.value = false
                                onBack()
                            }
                        },
                        modifier = Modifier.weight(1f),
                        content = DropErrandConfirmLabel
                    )
                }
            }
        }
    }
    // Example text: 2 assigned helpers with helpersNeeded 3 reads "Start with 2 of 3 helpers". The
    // dialog closes in the view model's callback.
    if (showProceedPartialDialog.value) {
        AlertDialog(
            onDismissRequest = { showProceedPartialDialog.value = false },
            title = LockTeamDialogTitle,
            text = { Text("Start with ${t.assignedHelpers.size} of ${t.helpersNeeded} helpers. The escrow for the open spots goes back to your wallet.") },
            confirmButton = {
                Button(onClick = { viewModel.proceedWithCurrentHelpers { showProceedPartialDialog.value = false } }, content = LockTeamConfirmLabel)
            },
            dismissButton = { TextButton(onClick = { showProceedPartialDialog.value = false }, content = LockTeamDismissLabel) }
        )
    }
}

/**
 * Each row is marked selected when its reason equals the shared state, so duplicate reasons would
 * both show as selected.
 */
@Composable
private fun ReasonList(reasons: List<Pair<String, String>>, selected: MutableState<String>) {
    reasons.forEach { (reason, subtitle) -> CancelReasonRow(reason, subtitle, selected.value == reason, selected) }
}

@Composable
private fun TaskSummary(task: Task) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(task.category.title, color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            TaskStatusBadge(task.status)
        }
        Text(task.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Text("₹${task.paymentAmount.toInt()} • ${task.scheduledTime}", fontSize = 13.sp)
        // The description is skipped when blank or identical to the title, so the same text never
        // appears twice. As on the card, the pay is truncated to a whole number.
        if (task.description.isNotBlank() && task.description != task.title) Text(task.description, fontSize = 13.sp)
    }
}

@Composable
private fun HelpersSection(task: Task) {
    // Assigned helpers win; otherwise the single helper is used. With neither, the section draws
    // nothing.
    val helpers = task.assignedHelpers.ifEmpty { listOfNotNull(task.helper) }
    if (helpers.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        HelpersHeader()
        helpers.forEach { Text("${it.name} • ⭐ ${it.rating}", fontSize = 13.sp) }
        // Only multi-helper tasks show the count, e.g. 2 helpers of 4 needed reads "2 of 4 helpers
        // joined".
        if (task.isMultiHelper) Text("${helpers.size} of ${task.helpersNeeded} helpers joined", fontSize = 12.sp)
    }
}
