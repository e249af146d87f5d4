/*
 * Drives a multi-step form for posting a task. Setters copy user input into one immutable form
 * state, and category, wait-time and urgency changes also rewrite derived fields such as suggested
 * price, helper count and which locations are required. nextStep checks the current step before
 * advancing. Four submit methods turn a snapshot of that state into a Task, post it through the
 * task repository inside viewModelScope, and then either hold an escrow payment, record a direct
 * UPI payment, open a payment order, or charge the wallet. Each submit method does nothing unless
 * a user is signed in.
 */
package com.zaltero.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.NotificationRepository
import com.zaltero.data.repository.PaymentRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus
import com.zaltero.domain.model.TaskUrgency

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Repositories default to their shared instances. Passing others in the constructor replaces them
 * for every method here, including the walletBalance flow, which is read once at construction.
 */
class CreateTaskViewModel(
    private val taskRepository: TaskRepository = TaskRepository.instance,
    private val authRepository: AuthRepository = AuthRepository.instance,
    private val paymentRepository: PaymentRepository = PaymentRepository.instance,
    private val notificationRepository: NotificationRepository = NotificationRepository.instance
) : ViewModel() {

    /**
     * Single source of truth for the form. Every update swaps in a new copy rather than mutating
     * it, so collectors of formState see each change. Validation and submit methods read a
     * snapshot of it at entry.
     */
    private val _formState = MutableStateFlow(CreateTaskFormState())
    val formState: StateFlow<CreateTaskFormState> = _formState.asStateFlow()

    /**
     * Becomes true when a submit method launches its coroutine and goes false once the task post,
     * or in some paths the payment step, returns. It is never set when a submit returns early
     * because no user is signed in.
     */
    private val _isSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    // Wallet balance exposed to the UI layer
    val walletBalance: StateFlow<Double> = paymentRepository.getAvailableBalance()

    /**
     * Starts a fresh form. If a category is given, it is applied through updateCategory, so its
     * price, helper and location defaults are filled in as if the user had picked it.
     */
    fun resetForm(preSelectedCategory: TaskCategory? = null) {
        _formState.value = CreateTaskFormState()
        if (preSelectedCategory != null) {
            updateCategory(preSelectedCategory)
        }
    }

    fun updateCategory(category: TaskCategory) {
        // Two categories get a fixed starting price. Every other one starts at the integer
        // midpoint of its range, so a range of 100 to 250 gives 175.
        val suggestedPrice = when (category) {
            TaskCategory.QUEUE_WAITING -> 300
            TaskCategory.MOVING_CARRYING -> 350
            else -> (category.suggestedPriceMin + category.suggestedPriceMax) / 2
        }
        
        // Moving starts with two helpers and all others with one. updateHelpersNeeded later keeps
        // the count within 1 to 4.
        val initialHelpers = if (category == TaskCategory.MOVING_CARRYING) 2 else 1

        // isDestinationRequired works out to true for every category except QUEUE_WAITING and
        // MOVING_CARRYING, because the three delivery categories already pass the negated test.
        // isPickupRequired is false only for those three delivery categories. The price and helper
        // count entered before a category switch are overwritten.
        _formState.value = _formState.value.copy(
            category = category,
            helpersNeeded = initialHelpers,
            paymentAmount = suggestedPrice.toString(),
            suggestedPriceMin = category.suggestedPriceMin,
            suggestedPriceMax = category.suggestedPriceMax,
            isDestinationRequired = category == TaskCategory.BUY_AND_DELIVER || category == TaskCategory.GROCERY_SHOPPING || category == TaskCategory.DOCUMENTS || !(category == TaskCategory.QUEUE_WAITING || category == TaskCategory.MOVING_CARRYING),
            isPickupRequired = !(category == TaskCategory.BUY_AND_DELIVER || category == TaskCategory.GROCERY_SHOPPING || category == TaskCategory.DOCUMENTS)
        )
    }

    fun updateHelpersNeeded(count: Int) {
        // Out-of-range counts are clamped, not rejected: 0 becomes 1 and 7 becomes 4.
        _formState.value = _formState.value.copy(helpersNeeded = count.coerceIn(1, 4))
    }

    fun updateMovingScope(scope: String) {
        // Only the exact string BETWEEN_LOCATIONS makes a destination required; any other scope
        // turns the requirement off. nextStep, submitTask and buildTaskDescription compare against
        // the same literal.
        _formState.value = _formState.value.copy(
            movingScope = scope,
            isDestinationRequired = scope == "BETWEEN_LOCATIONS"
        )
    }

    fun toggleHeavyItem(item: String) {
        // A new list is built, so the copied state holds a different instance from the old one.
        // The item is removed if present and appended otherwise, so calling twice with the same
        // item restores the previous list.
        val currentList = _formState.value.heavyItemTypes.toMutableList()
        if (currentList.contains(item)) {
            currentList.remove(item)
        } else {
            currentList.add(item)
        }
        _formState.value = _formState.value.copy(heavyItemTypes = currentList)
    }

    fun updateFloorMovement(info: String) {
        _formState.value = _formState.value.copy(floorMovementInfo = info)
    }

    fun updateHasElevator(hasElevator: Boolean) {
        _formState.value = _formState.value.copy(hasElevator = hasElevator)
    }

    fun updateTitle(title: String) {
        // Editing the title clears any pending validation message, as do the location, toggle and
        // payment setters. Description, notes, urgency and the moving and queue detail setters
        // leave the message in place.
        _formState.value = _formState.value.copy(title = title, errorMessage = null)
    }

    /**
     * Lets callers outside this view model show a message in the same errorMessage slot that
     * nextStep and the submit methods use.
     */
    fun setExternalError(error: String) {
        _formState.value = _formState.value.copy(errorMessage = error)
    }

    fun clearError() {
        _formState.value = _formState.value.copy(errorMessage = null)
    }

    fun updateDescription(desc: String) {
        _formState.value = _formState.value.copy(description = desc)
    }

    fun updatePickupLocation(location: Location) {
        _formState.value = _formState.value.copy(pickupLocation = location, errorMessage = null)
    }

    /**
     * Overrides the default set by updateCategory. The general branch of submitTask and the three
     * other submit methods drop the pickup location when this is false, even if it was filled in.
     */
    fun togglePickupRequired(required: Boolean) {
        _formState.value = _formState.value.copy(isPickupRequired = required, errorMessage = null)
    }

    fun updateCounterInfo(info: String) {
        _formState.value = _formState.value.copy(counterInfo = info)
    }

    fun updateDestinationLocation(location: Location) {
        _formState.value = _formState.value.copy(destinationLocation = location, errorMessage = null)
    }

    /**
     * Same override for the destination. The same submit paths drop a filled destination when this
     * is false.
     */
    fun toggleDestinationRequired(required: Boolean) {
        _formState.value = _formState.value.copy(isDestinationRequired = required, errorMessage = null)
    }

    fun updateEstimatedWaitMinutes(minutes: Int) {
        // Pays 200 per hour of waiting, truncated to an integer and never below 150. For example,
        // 90 minutes gives 300 with a suggested range of 240 to 390, and 30 minutes gives 100,
        // which is raised to 150 with a range of 120 to 195. Negative minutes also end at 150, and
        // any amount the user typed is overwritten.
        val price = ((minutes.toDouble() / 60.0) * 200).toInt().coerceAtLeast(150)
        _formState.value = _formState.value.copy(
            estimatedWaitMinutes = minutes,
            paymentAmount = price.toString(),
            suggestedPriceMin = (price * 0.8).toInt(),
            suggestedPriceMax = (price * 1.3).toInt()
        )
    }

    fun updateSpotSwapInstructions(instructions: String) {
        _formState.value = _formState.value.copy(spotSwapInstructions = instructions)
    }

    fun updateUrgency(urgency: TaskUrgency) {
        // Fixed label for each urgency. For SCHEDULED it is only a fallback used when no custom
        // time has been set.
        val scheduleNote = when (urgency) {
            TaskUrgency.ASAP -> "ASAP (Within 1-2 hours)"
            TaskUrgency.TODAY -> "Today (By end of day)"
            TaskUrgency.SCHEDULED -> "Scheduled"
        }
        // A note set by setCustomSchedule survives only when the urgency was already SCHEDULED and
        // stays SCHEDULED. Switching to ASAP or TODAY replaces the note and clears
        // scheduledEpochMillis, so a later return to SCHEDULED shows the plain label until a time
        // is picked again. scheduledDateMillis, scheduledHour and scheduledMinute are not touched.
        _formState.value = _formState.value.copy(
            urgency = urgency,
            scheduledTimeNote = if (urgency == TaskUrgency.SCHEDULED && _formState.value.urgency == TaskUrgency.SCHEDULED) _formState.value.scheduledTimeNote.ifBlank { "Scheduled" } else scheduleNote,
            scheduledEpochMillis = if (urgency == TaskUrgency.SCHEDULED) _formState.value.scheduledEpochMillis else null
        )
    }

    fun setCustomSchedule(dateMillis: Long, hour: Int, minute: Int) {
        // Combine the picked date with the chosen time in the system default timezone
        val zone = TimeZone.currentSystemDefault()
        // Only the calendar date of dateMillis in the device zone is kept. Its time of day is
        // discarded and replaced by hour and minute.
        val pickedDate = Instant.fromEpochMilliseconds(dateMillis).toLocalDateTime(zone).date
        val ldt = LocalDateTime(pickedDate.year, pickedDate.monthNumber, pickedDate.dayOfMonth, hour, minute, 0, 0)
        // Example: at 14:00 today, picking 13:50 today lands before now plus one minute, so
        // epochMillis becomes 14:30 today.
        var epochMillis = ldt.toInstant(zone).toEpochMilliseconds()
        
        // A time less than a minute away is moved to 30 minutes from now
        val now = Clock.System.now().toEpochMilliseconds()
        if (epochMillis < now + 60000) { // If it scheduled less than 1 minute from now, bump it
            val adjustedNow = now + 30L * 60 * 1000 // schedule for 30 mins from current time
            epochMillis = adjustedNow
        }
        
        // Labels are derived from the possibly bumped time, so the note matches
        // scheduledEpochMillis. Tomorrow means the date 24 hours after now, and now is read again
        // here, slightly after the check above.
        val finalLdt = Instant.fromEpochMilliseconds(epochMillis).toLocalDateTime(zone)
        val nowLdt = Clock.System.now().toLocalDateTime(zone).date
        val tomorrowLdt = Instant.fromEpochMilliseconds(Clock.System.now().toEpochMilliseconds() + 24L * 3600 * 1000).toLocalDateTime(zone).date
        
        val formattedTime = run {
            val isToday = finalLdt.date == nowLdt
            val isTomorrow = finalLdt.date == tomorrowLdt
            // Uses a 12-hour clock: hour 0 shows as 12 AM, hour 12 as 12 PM and hour 15 as 3 PM.
            // Minutes are zero-padded, so five past nine reads 9:05.
            val h12 = if (finalLdt.hour % 12 == 0) 12 else finalLdt.hour % 12
            val displayAmPm = if (finalLdt.hour >= 12) "PM" else "AM"
            val timeStr = "$h12:${finalLdt.minute.toString().padStart(2, '0')} $displayAmPm"
            val daySuffix = when {
                isToday -> "Today"
                isTomorrow -> "Tomorrow"
                else -> {
                    // These indexes rely on DayOfWeek ordinals starting at Monday, as in
                    // kotlinx-datetime. Dates beyond tomorrow are shown as a weekday, a month
                    // abbreviation and the day of the month.
                    val dayOfWeek = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")[finalLdt.dayOfWeek.ordinal]
                    val month = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")[finalLdt.monthNumber - 1]
                    "$dayOfWeek, $month ${finalLdt.dayOfMonth}"
                }
            }
            "$daySuffix at $timeStr"
        }

        // The raw picked date, hour and minute are stored as given even when epochMillis was
        // bumped. After a bump they can disagree with scheduledEpochMillis and scheduledTimeNote.
        _formState.value = _formState.value.copy(
            urgency = TaskUrgency.SCHEDULED,
            scheduledTimeNote = formattedTime,
            scheduledDateMillis = dateMillis,
            scheduledHour = hour,
            scheduledMinute = minute,
            scheduledEpochMillis = epochMillis
        )
    }

    fun updatePaymentAmount(amount: String) {
        _formState.value = _formState.value.copy(paymentAmount = amount, errorMessage = null)
    }

    fun updateNotes(notes: String) {
        _formState.value = _formState.value.copy(notes = notes)
    }

    /**
     * Validates only the current step for the active flow, then advances by one; steps without a
     * case always pass. It returns false both when validation fails and when the form is already
     * on the last step, and only a failed check sets errorMessage.
     */
    fun nextStep(): Boolean {
        val state = _formState.value
        var pass = true
        
        if (state.isQueueTask) {
            when (state.currentStep) {
                1 -> {
                    if (state.title.isBlank()) {
                        pass = false
                        _formState.value = state.copy(errorMessage = "Please describe what line or appointment you need help with")
                    }
                }
                2 -> {
                    // A location counts as given when either its name or its address is non-blank.
                    if (state.pickupLocation.name.isBlank() && state.pickupLocation.address.isBlank()) {
                        pass = false
                        _formState.value = state.copy(errorMessage = "Please enter or select the venue location")
                    }
                }
                4 -> {
                    // Amounts that do not parse, such as an empty string or "abc", fail, as does
                    // anything under 50, such as "49.5"; "50" passes. Queue and moving flows check
                    // payment on step 4, while the general flow checks it on step 5.
                    val amt = state.paymentAmount.toDoubleOrNull()
                    if (amt == null || amt < 50.0) {
                        pass = false
                        _formState.value = state.copy(errorMessage = "Please enter a valid amount (min ₹50)")
                    }
                }
            }
        } else if (state.isMovingTask) {
            when (state.currentStep) {
                1 -> {
                    if (state.title.isBlank()) {
                        pass = false
                        _formState.value = state.copy(errorMessage = "Please describe what items need to be moved")
                    }
                }
                2 -> {
                    if (state.pickupLocation.name.isBlank() && state.pickupLocation.address.isBlank()) {
                        pass = false
                        _formState.value = state.copy(errorMessage = "Please enter or select the building / address")
                    } else if (state.movingScope == "BETWEEN_LOCATIONS" && state.destinationLocation.name.isBlank() && state.destinationLocation.address.isBlank()) {
                        pass = false
                        _formState.value = state.copy(errorMessage = "Please enter the destination address")
                    }
                }
                4 -> {
                    val amt = state.paymentAmount.toDoubleOrNull()
                    if (amt == null || amt < 50.0) {
                        pass = false
                        _formState.value = state.copy(errorMessage = "Please offer a valid per-helper amount (min ₹50)")
                    }
                }
            }
        } else {
            when (state.currentStep) {
                1 -> {
                    if (state.title.isBlank()) {
                        pass = false
                        _formState.value = state.copy(errorMessage = "Please enter what you need help with")
                    }
                }
                2 -> {
                    // The three delivery categories skip the pickup check on step 2 and must
                    // instead have a drop location on step 3. Other general categories have no
                    // step-3 check.
                    val isDeliveryTask = state.category == TaskCategory.BUY_AND_DELIVER || state.category == TaskCategory.GROCERY_SHOPPING || state.category == TaskCategory.DOCUMENTS
                    if (!isDeliveryTask && state.pickupLocation.name.isBlank() && state.pickupLocation.address.isBlank()) {
                        pass = false
                        _formState.value = state.copy(errorMessage = "Please enter or select a pickup location (Where should the helper go)")
                    }
                }
                3 -> {
                    val isDeliveryTask = state.category == TaskCategory.BUY_AND_DELIVER || state.category == TaskCategory.GROCERY_SHOPPING || state.category == TaskCategory.DOCUMENTS
                    if (isDeliveryTask && state.destinationLocation.name.isBlank() && state.destinationLocation.address.isBlank()) {
                        pass = false
                        _formState.value = state.copy(errorMessage = "Please enter or select a delivery / drop location (Where should it be delivered)")
                    }
                }
                5 -> {
                    val amt = state.paymentAmount.toDoubleOrNull()
                    if (amt == null || amt < 50.0) {
                        pass = false
                        _formState.value = state.copy(errorMessage = "Please offer a valid amount (min ₹50)")
                    }
                }
            }
        }

        // Reads the current value rather than the snapshot, though after a pass the two are the
        // same. The upper bound comes from totalSteps on the form state.
        if (pass && _formState.value.currentStep < _formState.value.totalSteps) {
            _formState.value = _formState.value.copy(
                currentStep = _formState.value.currentStep + 1,
                errorMessage = null
            )
            return true
        }
        return false
    }

    /**
     * Going back never validates, stops at step 1 and clears any message. It returns false only
     * when the form is already on the first step.
     */
    fun previousStep(): Boolean {
        if (_formState.value.currentStep > 1) {
            _formState.value = _formState.value.copy(currentStep = _formState.value.currentStep - 1, errorMessage = null)
            return true
        }
        return false
    }

    /**
     * Builds the task for the active flow, posts it, and on success holds the payment for it. It
     * has no effect when nobody is signed in. amount is fixed from the snapshot before the
     * coroutine starts, so later edits do not change it.
     */
    fun submitTask(onSuccess: (String) -> Unit) {
        val state = _formState.value
        val amount = state.totalPaymentAmount
        val currentUser = authRepository.currentUser.value ?: return

        // Format dedicated location mapping per category type
        var finalPickup: Location? = null
        var finalDestination: Location? = null
        var finalDesc = ""

        val task = if (state.isQueueTask) {
            // The pickup is kept only when a name or address is given, and a blank name is filled
            // with the first 25 characters of the address. Queue tasks never carry a destination
            // and ignore the pickup-required flag.
            if (state.pickupLocation.name.isNotBlank() || state.pickupLocation.address.isNotBlank()) {
                finalPickup = state.pickupLocation.copy(
                    name = state.pickupLocation.name.ifBlank { state.pickupLocation.address.take(25) }
                )
            }
            finalDesc = buildTaskDescription(state)

            // Queue tasks take their duration from estimatedWaitMinutes and use a fixed complexity
            // of 0.5.
            Task(
                id = "task_${kotlinx.datetime.Clock.System.now().toEpochMilliseconds()}",
                title = state.title.trim(),
                description = finalDesc.ifBlank { state.title.trim() },
                category = TaskCategory.QUEUE_WAITING,
                status = TaskStatus.POSTED,
                requesterId = currentUser,
                helpersNeeded = state.helpersNeeded,
                pickupLocation = finalPickup,
                paymentAmount = amount,
                urgencyTimeRange = state.urgency,
                scheduledTimeNote = state.scheduledTimeNote,
                scheduledEpochMillis = state.scheduledEpochMillis,
                complexityScore = 0.5,
                estimatedTimeMinutes = state.estimatedWaitMinutes,
                requiredProof = state.notes,
                itemPhotos = state.itemPhotos,
                createdAt = Clock.System.now().toEpochMilliseconds()
            )
        } else if (state.isMovingTask) {
            if (state.pickupLocation.name.isNotBlank() || state.pickupLocation.address.isNotBlank()) {
                finalPickup = state.pickupLocation.copy(
                    name = state.pickupLocation.name.ifBlank { state.pickupLocation.address.take(25) }
                )
            }
            // A destination is attached only for BETWEEN_LOCATIONS. One typed in before switching
            // the scope back is dropped.
            if (state.movingScope == "BETWEEN_LOCATIONS" && (state.destinationLocation.name.isNotBlank() || state.destinationLocation.address.isNotBlank())) {
                finalDestination = state.destinationLocation.copy(
                    name = state.destinationLocation.name.ifBlank { state.destinationLocation.address.take(25) }
                )
            }
            
            finalDesc = buildTaskDescription(state)

            // Calculate complexity based on moving configuration details
            val baseComplexity = if (state.movingScope == "BETWEEN_LOCATIONS") 2.5 else 0.2

            Task(
                id = "task_${kotlinx.datetime.Clock.System.now().toEpochMilliseconds()}",
                title = state.title.trim(),
                description = finalDesc.ifBlank { state.title.trim() },
                category = TaskCategory.MOVING_CARRYING,
                status = TaskStatus.POSTED,
                requesterId = currentUser,
                helpersNeeded = state.helpersNeeded,
                pickupLocation = finalPickup,
                destinationLocation = finalDestination,
                paymentAmount = amount,
                urgencyTimeRange = state.urgency,
                scheduledTimeNote = state.scheduledTimeNote,
                scheduledEpochMillis = state.scheduledEpochMillis,
                complexityScore = baseComplexity,
                estimatedTimeMinutes = 35, // generic estimate
                requiredProof = state.notes,
                itemPhotos = state.itemPhotos,
                createdAt = Clock.System.now().toEpochMilliseconds()
            )
        } else {
            // General Free Flow Tasks (Casual)
            if (state.isPickupRequired && (state.pickupLocation.name.isNotBlank() || state.pickupLocation.address.isNotBlank())) {
                // In the general flow, each location is kept only when its required flag is on and
                // it has a name or address. A location hidden by the toggle is dropped even if it
                // was filled in.
                finalPickup = state.pickupLocation.copy(
                    name = state.pickupLocation.name.ifBlank { state.pickupLocation.address.take(25) }
                )
            }
            if (state.isDestinationRequired && (state.destinationLocation.name.isNotBlank() || state.destinationLocation.address.isNotBlank())) {
                finalDestination = state.destinationLocation.copy(
                    name = state.destinationLocation.name.ifBlank { state.destinationLocation.address.take(25) }
                )
            }
            // General tasks use only the trimmed free-text description, which is what
            // buildTaskDescription would also return for them.
            finalDesc = state.description.trim()

            Task(
                id = "task_${kotlinx.datetime.Clock.System.now().toEpochMilliseconds()}",
                title = state.title.trim(),
                description = finalDesc.ifBlank { state.title.trim() },
                category = state.category,
                status = TaskStatus.POSTED,
                requesterId = currentUser,
                helpersNeeded = state.helpersNeeded,
                pickupLocation = finalPickup,
                destinationLocation = finalDestination,
                paymentAmount = amount,
                urgencyTimeRange = state.urgency,
                scheduledTimeNote = state.scheduledTimeNote,
                scheduledEpochMillis = state.scheduledEpochMillis,
                complexityScore = 1.8,
                estimatedTimeMinutes = 25,
                requiredProof = state.notes,
                itemPhotos = state.itemPhotos,
                createdAt = Clock.System.now().toEpochMilliseconds()
            )
        }

        // isSubmitting is cleared as soon as postTask returns, before the payment hold and the
        // notification run.
        _isSubmitting.value = true
        viewModelScope.launch {
            val result = taskRepository.postTask(task)
            _isSubmitting.value = false
            if (result.isSuccess) {
                // Falls back to the locally built task when the result carries no value, so the
                // hold and the notification still have an id and a title.
                val createdTask = result.getOrNull() ?: task
                // Hold the payment in escrow for the posted task
                paymentRepository.holdPayment(createdTask.id, createdTask.title, amount)

                notificationRepository.addNotification(
                    title = "Task Posted Successfully!",
                    message = "We're matching nearby helpers for '${createdTask.title}'.",
                    type = com.zaltero.domain.model.NotificationType.TASK_MATCHED,
                    taskId = createdTask.id
                )

                _formState.value = CreateTaskFormState() // Reset form for next posting
                // The form is reset before onSuccess runs, so the callback sees an empty form and
                // receives the new task id.
                onSuccess(createdTask.id)
            } else {
                // On failure the form keeps every entered value and shows the exception message,
                // or a fixed fallback when there is none.
                setExternalError(result.exceptionOrNull()?.message ?: "Failed to post task")
            }
        }
    }

    /**
     * Appends flow-specific lines below the user's description: counter, handover and wait time
     * for queue tasks, and items, scope, floors and lift for moving tasks. Other categories get
     * nothing extra. The final trim removes leading blank lines when the description is empty, so
     * a queue task with no description, counter "Gate 2" and a 45-minute wait gives "Counter /
     * Spot: Gate 2" followed by "Est. Wait: 45 minutes" on the next line.
     */
    private fun buildTaskDescription(state: CreateTaskFormState): String {
        val builder = StringBuilder()
        if (state.description.isNotBlank()) {
            builder.append(state.description.trim())
        }
        if (state.isQueueTask) {
            if (state.counterInfo.isNotBlank()) {
                builder.append("\n\nCounter / Spot: ${state.counterInfo.trim()}")
            }
            if (state.spotSwapInstructions.isNotBlank()) {
                builder.append("\nHandover: ${state.spotSwapInstructions.trim()}")
            }
            // The wait line is always added for queue tasks, even when the estimate was never
            // changed.
            builder.append("\nEst. Wait: ${state.estimatedWaitMinutes} minutes")
        } else if (state.isMovingTask) {
            if (state.heavyItemTypes.isNotEmpty()) {
                builder.append("\n\nItems to Move: ${state.heavyItemTypes.joinToString(", ")}")
            }
            // The scope and lift lines are always written, so a moving task's description is never
            // blank.
            builder.append("\nScope: ${if (state.movingScope == "BETWEEN_LOCATIONS") "Between Two Locations" else "Within Same Building / Premises"}")
            if (state.floorMovementInfo.isNotBlank()) {
                builder.append("\nFloors: ${state.floorMovementInfo}")
            }
            builder.append("\nLift Access: ${if (state.hasElevator) "Available (Elevator)" else "Stairs Only"}")
        }
        return builder.toString().trim()
    }

    /**
     * Posts the task as POSTED, then records a UPI payment identified by utr, passing the optional
     * app name and raw response through. Unlike submitTask, it uses one shape for every category:
     * locations follow the required flags with no name fallback, and complexity and duration are
     * fixed at 1.8 and 25.
     */
    fun submitTaskWithDirectUpi(utr: String, upiApp: String? = null, rawResponse: String? = null, onSuccess: (String) -> Unit) {
        val state = _formState.value
        val currentUser = authRepository.currentUser.value ?: return
        val amount = state.totalPaymentAmount

        val task = Task(
            id = "task_${kotlinx.datetime.Clock.System.now().toEpochMilliseconds()}",
            title = state.title.trim().ifBlank { "Task Request" },
            description = buildTaskDescription(state).ifBlank { state.title.trim() },
            category = state.category,
            status = TaskStatus.POSTED,
            requesterId = currentUser,
            helpersNeeded = state.helpersNeeded,
            pickupLocation = if (state.isPickupRequired && (state.pickupLocation.name.isNotBlank() || state.pickupLocation.address.isNotBlank())) state.pickupLocation else null,
            destinationLocation = if (state.isDestinationRequired && (state.destinationLocation.name.isNotBlank() || state.destinationLocation.address.isNotBlank())) state.destinationLocation else null,
            paymentAmount = amount,
            urgencyTimeRange = state.urgency,
            scheduledTimeNote = state.scheduledTimeNote,
            scheduledEpochMillis = state.scheduledEpochMillis,
            complexityScore = 1.8,
            estimatedTimeMinutes = 25,
            requiredProof = state.notes,
            itemPhotos = state.itemPhotos,
            createdAt = Clock.System.now().toEpochMilliseconds()
        )

        _isSubmitting.value = true
        viewModelScope.launch {
            val result = taskRepository.postTask(task)
            if (result.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was just checked.
                val createdTask = result.getOrThrow()
                // Record the direct UPI payment against the created task
                val payment = paymentRepository.submitDirectUpiPayment(createdTask.id, createdTask.title, amount, utr, currentUser.phone, upiApp, rawResponse)
                // If recording the payment fails, the task has already been posted. The form keeps
                // its values and shows the error, and onSuccess is not called.
                if (payment.isFailure) {
                    _isSubmitting.value = false
                    _formState.value = _formState.value.copy(errorMessage = payment.exceptionOrNull()?.message ?: "Failed to record the UPI payment")
                    return@launch
                }

                notificationRepository.addNotification(
                    title = "Task Escrow Locked via UPI!",
                    message = "₹${amount.toInt()} secured in Escrow (UTR: $utr). Finding helpers for '${createdTask.title}'.",
                    type = com.zaltero.domain.model.NotificationType.TASK_MATCHED,
                    taskId = createdTask.id
                )

                // isSubmitting is cleared on every path of this coroutine, each time before the
                // form or the callback changes.
                _isSubmitting.value = false
                _formState.value = CreateTaskFormState()
                onSuccess(createdTask.id)
            } else {
                _isSubmitting.value = false
                _formState.value = _formState.value.copy(errorMessage = result.exceptionOrNull()?.message ?: "Failed to create task")
            }
        }
    }

    /**
     * Posts the task as DRAFT, asks the payment repository for an order, and hands the session id,
     * order id, task id and phone to onReadyForPayment. The form is not reset here. Errors from
     * the order step reach only onError and never errorMessage.
     */
    fun submitTaskWithPayment(
        onReadyForPayment: (sessionId: String, orderId: String, taskId: String, phoneNumber: String) -> Unit,
        onError: (String) -> Unit
    ) {
        val state = _formState.value
        val currentUser = authRepository.currentUser.value ?: return
        val amount = state.totalPaymentAmount

        val task = Task(
            id = "task_${kotlinx.datetime.Clock.System.now().toEpochMilliseconds()}",
            title = state.title.trim().ifBlank { "Task Request" },
            description = buildTaskDescription(state).ifBlank { state.title.trim() },
            category = state.category,
            status = TaskStatus.DRAFT,
            requesterId = currentUser,
            helpersNeeded = state.helpersNeeded,
            pickupLocation = if (state.isPickupRequired && (state.pickupLocation.name.isNotBlank() || state.pickupLocation.address.isNotBlank())) state.pickupLocation else null,
            destinationLocation = if (state.isDestinationRequired && (state.destinationLocation.name.isNotBlank() || state.destinationLocation.address.isNotBlank())) state.destinationLocation else null,
            paymentAmount = amount,
            urgencyTimeRange = state.urgency,
            scheduledTimeNote = state.scheduledTimeNote,
            scheduledEpochMillis = state.scheduledEpochMillis,
            complexityScore = 1.8,
            estimatedTimeMinutes = 25,
            requiredProof = state.notes,
            itemPhotos = state.itemPhotos,
            createdAt = Clock.System.now().toEpochMilliseconds()
        )

        _isSubmitting.value = true
        viewModelScope.launch {
            val result = taskRepository.postTask(task)
            if (result.isSuccess) {
                val createdTask = result.getOrThrow()
                val orderResult = paymentRepository.createPaymentOrder(createdTask.id, amount, currentUser.id, currentUser.phone)
                _isSubmitting.value = false
                if (orderResult.isSuccess) {
                    val dto = orderResult.getOrNull()
                    // Both ids must be present. A successful result with no value or a missing id
                    // is reported as an invalid session.
                    if (dto?.paymentSessionId != null && dto.orderId != null) {
                        onReadyForPayment(dto.paymentSessionId, dto.orderId, createdTask.id, currentUser.phone)
                    } else {
                        onError("Invalid payment session from server")
                    }
                } else {
                    onError("Failed to initialize payment: ${orderResult.exceptionOrNull()?.message}")
                }
            } else {
                _isSubmitting.value = false
                _formState.value = _formState.value.copy(errorMessage = result.exceptionOrNull()?.message ?: "Failed to create task")
                // The !! holds because errorMessage was assigned a non-null value on the line
                // above.
                onError(_formState.value.errorMessage!!)
            }
        }
    }

    /**
     * Builds the same DRAFT task as submitTaskWithPayment but pays from the wallet balance. On
     * success it notifies, resets the form and then calls onSuccess with the task id.
     */
    fun submitTaskWithWallet(
        onSuccess: (taskId: String) -> Unit,
        onError: (String) -> Unit
    ) {
        val state = _formState.value
        val currentUser = authRepository.currentUser.value ?: return
        val amount = state.totalPaymentAmount

        val task = Task(
            id = "task_${kotlinx.datetime.Clock.System.now().toEpochMilliseconds()}",
            title = state.title.trim().ifBlank { "Task Request" },
            description = buildTaskDescription(state).ifBlank { state.title.trim() },
            category = state.category,
            status = TaskStatus.DRAFT,
            requesterId = currentUser,
            helpersNeeded = state.helpersNeeded,
            pickupLocation = if (state.isPickupRequired && (state.pickupLocation.name.isNotBlank() || state.pickupLocation.address.isNotBlank())) state.pickupLocation else null,
            destinationLocation = if (state.isDestinationRequired && (state.destinationLocation.name.isNotBlank() || state.destinationLocation.address.isNotBlank())) state.destinationLocation else null,
            paymentAmount = amount,
            urgencyTimeRange = state.urgency,
            scheduledTimeNote = state.scheduledTimeNote,
            scheduledEpochMillis = state.scheduledEpochMillis,
            complexityScore = 1.8,
            estimatedTimeMinutes = 25,
            requiredProof = state.notes,
            itemPhotos = state.itemPhotos,
            createdAt = Clock.System.now().toEpochMilliseconds()
        )

        _isSubmitting.value = true
        viewModelScope.launch {
            val result = taskRepository.postTask(task)
            if (result.isSuccess) {
                val createdTask = result.getOrThrow()
                // isSubmitting is cleared once the wallet charge returns, before either outcome is
                // handled.
                val balanceResult = paymentRepository.payTaskFromWallet(createdTask.id, createdTask.title, amount)
                _isSubmitting.value = false
                if (balanceResult.isSuccess) {
                    notificationRepository.addNotification(
                        title = "Task Posted via Wallet!",
                        message = "₹${amount.toInt()} secured from your wallet. Finding helpers for '${createdTask.title}'.",
                        type = com.zaltero.domain.model.NotificationType.TASK_MATCHED,
                        taskId = createdTask.id
                    )
                    _formState.value = CreateTaskFormState()
                    onSuccess(createdTask.id)
                } else {
                    // A failed wallet charge leaves the posted task in place and the form intact.
                    // The same message is reported through both errorMessage and onError.
                    _formState.value = _formState.value.copy(errorMessage = balanceResult.exceptionOrNull()?.message ?: "Wallet payment failed")
                    onError(_formState.value.errorMessage!!)
                }
            } else {
                _isSubmitting.value = false
                _formState.value = _formState.value.copy(errorMessage = result.exceptionOrNull()?.message ?: "Failed to create task")
                onError(_formState.value.errorMessage!!)
            }
        }
    }
}
