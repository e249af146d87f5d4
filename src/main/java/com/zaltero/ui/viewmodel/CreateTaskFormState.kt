/*
 * Holds the immutable input for a multi-step task-creation form, where the chosen category sets
 * the step count and the typed price yields per-helper and total payment amounts.
 */
package com.zaltero.ui.viewmodel

import com.zaltero.domain.model.Location
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskUrgency

/**
 * All fields are vals, so any change produces a new instance, for example through the generated
 * copy(); the defaults describe a fresh form.
 */
data class CreateTaskFormState(
    val currentStep: Int = 1,

    // Category config state
    val category: TaskCategory = TaskCategory.BUY_AND_DELIVER,

    // Task details / moving inputs
    val title: String = "",
    val description: String = "",
    val helpersNeeded: Int = 1,
    val movingScope: String = "WITHIN_BUILDING",
    val heavyItemTypes: List<String> = emptyList(),
    val floorMovementInfo: String = "Ground Floor to 2nd Floor",
    val hasElevator: Boolean = true,

    // Source location
    val isPickupRequired: Boolean = true,
    val pickupLocation: Location = Location.empty(),
    val counterInfo: String = "",

    // Destination location
    val isDestinationRequired: Boolean = true,
    val destinationLocation: Location = Location.empty(),

    // Queue specific / scheduling
    val estimatedWaitMinutes: Int = 60,
    val spotSwapInstructions: String = "",
    val urgency: TaskUrgency = TaskUrgency.ASAP,
    val scheduledTimeNote: String = "ASAP (Within 1-2 hours)",
    
    // Actual timestamp parts
    val scheduledDateMillis: Long? = null,
    val scheduledHour: Int? = null,
    val scheduledMinute: Int? = null,
    val scheduledEpochMillis: Long? = null,

    // Pricing
    val paymentAmount: String = "250",
    val suggestedPriceMin: Int = 150,
    val suggestedPriceMax: Int = 350,
    val notes: String = "",

    // Photos
    val itemPhotos: List<String> = emptyList(),

    // Error
    val errorMessage: String? = null
) {
    val isQueueTask: Boolean get() = category == TaskCategory.QUEUE_WAITING
    val isMovingTask: Boolean get() = category == TaskCategory.MOVING_CARRYING
    /**
     * Queue and moving categories get 5 steps; any other category, such as the default
     * BUY_AND_DELIVER, gets 7.
     */
    val totalSteps: Int get() = if (isQueueTask || isMovingTask) 5 else 7

    /**
     * Falls back to 250.0 when paymentAmount does not parse, for example "" or "12a"; "250" parses
     * to 250.0.
     */
    val perHelperAmount: Double get() = paymentAmount.toDoubleOrNull() ?: 250.0
    /**
     * Example: "300" with helpersNeeded 3 gives 900.0; helpersNeeded 0 gives 0.0.
     */
    val totalPaymentAmount: Double get() = perHelperAmount * helpersNeeded
}
