/*
 * Runs a multi-step wizard for posting a task, and ends in a sheet that pays for it. The form
 * lives in CreateTaskViewModel; each step reads its fields and writes them back through view-model
 * update calls. stepKind turns the form's one-based currentStep into the step to draw, using a
 * list of steps chosen by the task's flags. System back steps back through the wizard and asks to
 * discard on the first step. The payment sheet submits through one of three view-model paths, and
 * checkout errors return through PaymentState into the form's error banner.
 */
package com.zaltero.ui.screens.requester

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.local.SessionManager
import com.zaltero.data.payment.UpiPaymentManager
import com.zaltero.data.repository.PaymentRepository
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskUrgency
import com.zaltero.payment.PaymentState
import com.zaltero.payment.RazorpayLauncher
import com.zaltero.ui.ZalteroPlatform
import com.zaltero.ui.components.LocationSearchSelector
import com.zaltero.ui.components.SchedulePickerBottomSheet
import com.zaltero.ui.utils.BackHandler
import com.zaltero.ui.viewmodel.CreateTaskFormState
import com.zaltero.ui.viewmodel.CreateTaskViewModel

/** What each step of the wizard asks for; queue and moving tasks take 5 steps, the rest 7. */
private enum class StepKind { DETAILS, PICKUP, DESTINATION, WHEN, PRICE, NOTES, REVIEW, QUEUE_WAIT, MOVING_PLACE }

/**
 * Picks the step for the current position. The queue list is checked before the moving list, so a
 * form with both flags follows the queue steps.
 */
private fun stepKind(form: CreateTaskFormState): StepKind {
    val steps = when {
        form.isQueueTask -> listOf(StepKind.DETAILS, StepKind.PICKUP, StepKind.QUEUE_WAIT, StepKind.PRICE, StepKind.REVIEW)
        form.isMovingTask -> listOf(StepKind.DETAILS, StepKind.MOVING_PLACE, StepKind.WHEN, StepKind.PRICE, StepKind.REVIEW)
        else -> listOf(StepKind.DETAILS, StepKind.PICKUP, StepKind.DESTINATION, StepKind.WHEN, StepKind.PRICE, StepKind.NOTES, StepKind.REVIEW)
    }
    // currentStep is one-based and clamped into range. Step 3 of a queue task is index 2,
    // QUEUE_WAIT; a step of 9 on that 5-step list clamps to index 4, REVIEW; a step of 0 gives
    // DETAILS.
    return steps[(form.currentStep - 1).coerceIn(0, steps.lastIndex)]
}

/**
 * These strings are both the chip labels and the values passed to toggleHeavyItem and checked in
 * heavyItemTypes.
 */
private val heavyItems = listOf("Sofa", "Bed", "Fridge", "Washing Machine", "Boxes", "Table")
/**
 * Wait times in minutes, shown as "30 mins" and so on. A stored wait that matches none of these
 * leaves no chip selected.
 */
private val waitOptions = listOf(30, 60, 120, 180)

/**
 * The task wizard: category and details, locations, time and urgency, price, then the payment
 * selector (wallet, checkout through the gateway, or a direct UPI transfer with its UTR).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateTaskScreen(
    viewModel: CreateTaskViewModel,
    onBack: () -> Unit,
    onTaskCreated: (String) -> Unit
) {
    // Kept as State objects rather than delegated values, because StepProgress and the bottom bar
    // take the State itself.
    val formState = viewModel.formState.collectAsState()
    val isSubmitting = viewModel.isSubmitting.collectAsState()
    val showCancelConfirm = remember { mutableStateOf(false) }
    val showPaymentSelector = remember { mutableStateOf(false) }
    val showSchedulePicker = remember { mutableStateOf(false) }
    // Remembered so the same opener wraps the picker flag across recompositions. The steps call it
    // to open the schedule sheet.
    val openSchedulePicker = remember { OpenSchedulePicker(showSchedulePicker) }
    val clearFocus = ClearFocusAction(LocalFocusManager.current)
    val form = formState.value

    // A failed or abandoned checkout comes back as a payment error; it shows in the form's banner.
    val paymentError by PaymentState.paymentError.collectAsState()
    // Keyed on the error, so the effect reruns whenever it changes. Resetting it to null means the
    // same message can show again later; the rerun that null triggers does nothing.
    LaunchedEffect(paymentError) {
        paymentError?.let {
            viewModel.setExternalError(it)
            PaymentState.setPaymentError(null)
        }
    }

    // previousStep returns false when it did not step back, and then the discard dialog opens
    // instead.
    BackHandler(enabled = true) { if (!viewModel.previousStep()) showCancelConfirm.value = true }

    Scaffold(
        topBar = {
            Column {
                // The toolbar arrow always asks to discard, even mid-wizard, while system back
                // steps back one page.
                TopAppBar(
                    title = { Text("Post a Task • Step ${form.currentStep} of ${form.totalSteps}", fontWeight = FontWeight.Bold) },
                    navigationIcon = {
                        IconButton(onClick = { showCancelConfirm.value = true }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                    }
                )
                LinearProgressIndicator(progress = StepProgress(formState), modifier = Modifier.fillMaxWidth())
            }
        },
        bottomBar = { CreateTaskContent(formState, viewModel, showCancelConfirm, isSubmitting, showPaymentSelector) }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).pointerInput(Unit) { detectTapGestures { clearFocus() } }
                .verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only one step is composed at a time, chosen again on each recomposition from the
            // current form.
            when (stepKind(form)) {
                StepKind.DETAILS -> DetailsStep(form, viewModel)
                StepKind.PICKUP -> PickupStep(form, viewModel)
                StepKind.DESTINATION -> DestinationStep(form, viewModel)
                StepKind.MOVING_PLACE -> MovingPlaceStep(form, viewModel)
                StepKind.QUEUE_WAIT -> QueueWaitStep(form, viewModel, openSchedulePicker)
                StepKind.WHEN -> WhenStep(form, viewModel, openSchedulePicker)
                StepKind.PRICE -> PriceStep(form, viewModel)
                StepKind.NOTES -> {
                    StepTitle("Anything the helper should know?")
                    OutlinedTextField(form.notes, viewModel::updateNotes, Modifier.fillMaxWidth(), label = { Text("Notes or proof needed (optional)") }, minLines = 3)
                }
                StepKind.REVIEW -> ReviewStep(form)
            }
        }
    }

    // Discard closes the dialog, resets the view model's form and only then calls onBack.
    if (showCancelConfirm.value) {
        AlertDialog(
            onDismissRequest = { showCancelConfirm.value = false },
            title = { Text("Discard this task?") },
            text = { Text("The details you entered will be lost.") },
            confirmButton = {
                TextButton(onClick = { showCancelConfirm.value = false; viewModel.resetForm(); onBack() }) { Text("Discard") }
            },
            dismissButton = { TextButton(onClick = { showCancelConfirm.value = false }) { Text("Keep Editing") } }
        )
    }
    // The sheet leaves composition when the flag clears, so its wallet refresh, payment choice and
    // UTR start over each time it opens.
    if (showPaymentSelector.value) {
        PaymentSelectorSheet(form, viewModel, isSubmitting.value, showPaymentSelector, TaskCreatedHandler(onTaskCreated, showPaymentSelector))
    }
    // Always composed and driven by isOpen. Confirming stores the date, hour and minute in the
    // view model before closing.
    SchedulePickerBottomSheet(
        isOpen = showSchedulePicker.value,
        eventDateMillis = form.scheduledDateMillis,
        eventHour = form.scheduledHour,
        eventMinute = form.scheduledMinute,
        onDismiss = { showSchedulePicker.value = false },
        onConfirm = { dateMillis, hour, minute ->
            viewModel.setCustomSchedule(dateMillis, hour, minute)
            showSchedulePicker.value = false
        }
    )
}

@Composable
private fun StepTitle(text: String) = Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun <T> Chips(options: List<T>, isSelected: (T) -> Boolean, label: (T) -> String, onClick: (T) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { option -> FilterChip(selected = isSelected(option), onClick = { onClick(option) }, label = { Text(label(option)) }) }
    }
}

@Composable
private fun DetailsStep(form: CreateTaskFormState, viewModel: CreateTaskViewModel) {
    StepTitle("Choose a category")
    Chips(TaskCategory.getVisibleCategories(), { it == form.category }, { it.title }) { viewModel.updateCategory(it) }
    // Queue is checked before moving, matching the order used by stepKind.
    val titleLabel = when {
        form.isQueueTask -> "Which line or appointment?"
        form.isMovingTask -> "What needs to be moved?"
        else -> "What do you need help with?"
    }
    OutlinedTextField(form.title, viewModel::updateTitle, Modifier.fillMaxWidth(), label = { Text(titleLabel) }, singleLine = true)
    OutlinedTextField(form.description, viewModel::updateDescription, Modifier.fillMaxWidth(), label = { Text("Details (optional)") }, minLines = 2)
    // The count buttons pass helpersNeeded ±1 with no bounds here. At 1, the minus button sends 0,
    // and any limit is up to updateHelpersNeeded.
    if (form.isMovingTask) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Helpers needed", Modifier.weight(1f))
            TextButton(onClick = { viewModel.updateHelpersNeeded(form.helpersNeeded - 1) }) { Text("−") }
            Text("${form.helpersNeeded}", fontWeight = FontWeight.Bold)
            TextButton(onClick = { viewModel.updateHelpersNeeded(form.helpersNeeded + 1) }) { Text("+") }
        }
        Text("Heavy items", fontWeight = FontWeight.SemiBold)
        Chips(heavyItems, { it in form.heavyItemTypes }, { it }) { viewModel.toggleHeavyItem(it) }
    }
}

@Composable
private fun PlaceField(placeholder: String, location: Location, onSelected: (Location) -> Unit) {
    // Clearing sends Location.empty() through the same callback as a selection, so one update path
    // handles both. The clear control shows once either the name or the address is non-blank.
    LocationSearchSelector(
        icon = Icons.Filled.LocationOn,
        placeholder = placeholder,
        location = location,
        showClear = location.name.isNotBlank() || location.address.isNotBlank(),
        onLocationSelected = onSelected,
        onClear = { onSelected(Location.empty()) },
        value = location
    )
}

@Composable
private fun SwitchRow(text: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

@Composable
private fun PickupStep(form: CreateTaskFormState, viewModel: CreateTaskViewModel) {
    // Queue tasks always have a venue, so no pickup switch is shown and the function returns
    // early.
    if (form.isQueueTask) {
        StepTitle("Where is the queue?")
        PlaceField("Search the venue...", form.pickupLocation, viewModel::updatePickupLocation)
        OutlinedTextField(form.counterInfo, viewModel::updateCounterInfo, Modifier.fillMaxWidth(), label = { Text("Counter / token number (optional)") }, singleLine = true)
        return
    }
    StepTitle("Where should the helper go?")
    SwitchRow("Helper must visit a specific place", form.isPickupRequired, viewModel::togglePickupRequired)
    // The search field appears only while the switch is on; turning it off hides the field but
    // leaves the stored location to togglePickupRequired.
    if (form.isPickupRequired) PlaceField("Search store or pickup point...", form.pickupLocation, viewModel::updatePickupLocation)
}

@Composable
private fun DestinationStep(form: CreateTaskFormState, viewModel: CreateTaskViewModel) {
    StepTitle("Where should it be delivered?")
    SwitchRow("Deliver to an address", form.isDestinationRequired, viewModel::toggleDestinationRequired)
    if (form.isDestinationRequired) PlaceField("Search drop-off address...", form.destinationLocation, viewModel::updateDestinationLocation)
}

@Composable
private fun MovingPlaceStep(form: CreateTaskFormState, viewModel: CreateTaskViewModel) {
    StepTitle("Where is the move?")
    // The scope is stored as one of these two strings. Any other stored value selects no chip and
    // hides the destination field.
    Chips(listOf("WITHIN_BUILDING", "BETWEEN_LOCATIONS"), { it == form.movingScope }, {
        if (it == "WITHIN_BUILDING") "Same building" else "Between two locations"
    }) { viewModel.updateMovingScope(it) }
    PlaceField("Building / address...", form.pickupLocation, viewModel::updatePickupLocation)
    if (form.movingScope == "BETWEEN_LOCATIONS") PlaceField("Destination address...", form.destinationLocation, viewModel::updateDestinationLocation)
    OutlinedTextField(form.floorMovementInfo, viewModel::updateFloorMovement, Modifier.fillMaxWidth(), label = { Text("Floors") }, singleLine = true)
    SwitchRow("Lift available", form.hasElevator, viewModel::updateHasElevator)
}

@Composable
private fun UrgencyChips(form: CreateTaskFormState, viewModel: CreateTaskViewModel, openSchedulePicker: () -> Unit) {
    // A new urgency action is built on each click and run at once with the chosen urgency, the
    // view model and the picker opener.
    Chips(TaskUrgency.entries, { it == form.urgency }, { it.label }) { Step4UrgencyAction(it, viewModel, openSchedulePicker)() }
}

@Composable
private fun QueueWaitStep(form: CreateTaskFormState, viewModel: CreateTaskViewModel, openSchedulePicker: () -> Unit) {
    StepTitle("How long is the wait?")
    Chips(waitOptions, { it == form.estimatedWaitMinutes }, { "$it mins" }) { viewModel.updateEstimatedWaitMinutes(it) }
    OutlinedTextField(form.spotSwapInstructions, viewModel::updateSpotSwapInstructions, Modifier.fillMaxWidth(), label = { Text("How to hand over the spot (optional)") })
    StepTitle("When?")
    UrgencyChips(form, viewModel, openSchedulePicker)
    // With SCHEDULED chosen, the schedule content built from the form and the opener is drawn by
    // invoking it.
    if (form.urgency == TaskUrgency.SCHEDULED) Step3QueueDurationAndSwapContent(form, openSchedulePicker)()
}

@Composable
private fun WhenStep(form: CreateTaskFormState, viewModel: CreateTaskViewModel, openSchedulePicker: () -> Unit) {
    StepTitle("When do you need it?")
    UrgencyChips(form, viewModel, openSchedulePicker)
    // Other urgencies show the form's scheduledTimeNote in place of the editable time.
    if (form.urgency == TaskUrgency.SCHEDULED) Step4EditTimeContent(form, openSchedulePicker)() else Text(form.scheduledTimeNote, fontSize = 13.sp)
}

@Composable
private fun PriceStep(form: CreateTaskFormState, viewModel: CreateTaskViewModel) {
    StepTitle(if (form.isMovingTask) "What will you pay each helper?" else "What will you pay?")
    OutlinedTextField(
        form.paymentAmount, viewModel::updatePaymentAmount, Modifier.fillMaxWidth(),
        label = { Text("Amount") }, prefix = { Text("₹ ") }, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    )
    Text("Suggested: ₹${form.suggestedPriceMin} – ₹${form.suggestedPriceMax}", fontSize = 12.sp)
    // The total appears only for more than one helper. It is truncated to whole rupees, so 1499.5
    // shows as ₹1499.
    if (form.helpersNeeded > 1) Text("Total ₹${form.totalPaymentAmount.toInt()} for ${form.helpersNeeded} helpers", fontWeight = FontWeight.SemiBold)
}

@Composable
private fun ReviewStep(form: CreateTaskFormState) {
    StepTitle("Review your task")
    Text("${form.category.title} • ${form.title}", fontWeight = FontWeight.SemiBold)
    // The name is shown when present and the address only when the name is blank; a location with
    // both blank gets no line.
    if (form.pickupLocation.address.isNotBlank() || form.pickupLocation.name.isNotBlank()) Text("From: ${form.pickupLocation.name.ifBlank { form.pickupLocation.address }}")
    if (form.destinationLocation.address.isNotBlank() || form.destinationLocation.name.isNotBlank()) Text("To: ${form.destinationLocation.name.ifBlank { form.destinationLocation.address }}")
    Text("When: ${form.scheduledTimeNote}")
    if (form.isQueueTask) Step5WaitLabel(form)()
    Text("Total: ₹${form.totalPaymentAmount.toInt()}", fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
}

@Composable
private fun PaymentOption(title: String, subtitle: String, selected: Boolean, onSelect: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onSelect).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
            Text(subtitle, fontSize = 12.sp)
        }
        RadioButton(selected = selected, onClick = onSelect)
    }
}

/** Pays the posted task into escrow: from the wallet, through checkout, or by direct UPI with its UTR. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PaymentSelectorSheet(
    form: CreateTaskFormState,
    viewModel: CreateTaskViewModel,
    isSubmitting: Boolean,
    showPaymentSelector: MutableState<Boolean>,
    onTaskCreated: (String) -> Unit
) {
    // Runs once each time the sheet enters composition, so the wallet balance is refreshed
    // whenever the sheet opens.
    LaunchedEffect(Unit) { PaymentRepository.instance.refreshWallet() }
    val walletBalance by viewModel.walletBalance.collectAsState()
    val total = form.totalPaymentAmount
    // Exact comparison: a balance of 500.0 covers a total of 500.0, while 499.99 does not.
    val walletSufficient = walletBalance >= total
    // UPI checkout is preselected; the choice is kept as one of the strings "WALLET", "UPI" or
    // "DIRECT_UPI".
    val selected = remember { mutableStateOf("UPI") }
    val utr = remember { mutableStateOf("") }
    // The payee shown for direct transfers is the session's escrow UPI id, or
    // UpiPaymentManager.DEFAULT_UPI_ID when that is null.
    val payee = SessionManager.instance.escrowUpiId ?: UpiPaymentManager.DEFAULT_UPI_ID
    val onError: (String) -> Unit = { ZalteroPlatform.showToast(it) }

    ModalBottomSheet(onDismissRequest = { showPaymentSelector.value = false }) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Pay ₹${total.toInt()} into escrow", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text("Held safely until you confirm the task is done.", fontSize = 12.sp)
            val on = MaterialTheme.colorScheme.primary
            val off = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
            val border = { chosen: Boolean -> BorderStroke(1.dp, if (chosen) on else off) }
            Surface(shape = RoundedCornerShape(14.dp), border = border(selected.value == "WALLET")) { WalletRowContent(walletSufficient, walletBalance, selected) }
            Surface(shape = RoundedCornerShape(14.dp), border = border(selected.value == "UPI")) {
                PaymentOption("UPI / Card checkout", "Pay securely through the payment gateway", selected.value == "UPI", SelectUpiOption(selected))
            }
            Surface(shape = RoundedCornerShape(14.dp), border = border(selected.value == "DIRECT_UPI")) {
                PaymentOption("Direct UPI transfer", "Send ₹${total.toInt()} to $payee, then enter the UTR", selected.value == "DIRECT_UPI") { selected.value = "DIRECT_UPI" }
            }
            if (selected.value == "DIRECT_UPI") {
                OutlinedTextField(utr.value, { utr.value = it }, Modifier.fillMaxWidth(), label = { Text("UTR / transaction reference") }, singleLine = true)
            }
            // The button is disabled while a submission runs, and for direct UPI until the UTR has
            // non-blank text. For UPI checkout, the sheet closes and the pending task and order
            // are recorded in PaymentState before checkout launches with the total; the direct UPI
            // path gets a trimmed UTR and no error callback.
            Button(
                onClick = {
                    when (selected.value) {
                        "WALLET" -> viewModel.submitTaskWithWallet(onSuccess = onTaskCreated, onError = onError)
                        "DIRECT_UPI" -> viewModel.submitTaskWithDirectUpi(utr.value.trim(), onSuccess = onTaskCreated)
                        else -> viewModel.submitTaskWithPayment(
                            onReadyForPayment = { sessionId, orderId, taskId, phone ->
                                showPaymentSelector.value = false
                                PaymentState.startPending(taskId, orderId)
                                RazorpayLauncher().launchPayment(sessionId, orderId, total, phone)
                            },
                            onError = onError
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSubmitting && (selected.value != "DIRECT_UPI" || utr.value.isNotBlank())
            ) { Text("Pay ₹${total.toInt()} & Post Task", fontWeight = FontWeight.Bold) }
            Spacer(Modifier.padding(4.dp))
        }
    }
}
