/*
 * Lists the lifecycle states of a task, each with a display name and a progress step. Steps rise
 * from 0 along the delivery flow, and the three terminal failure states use negatives. isActive
 * and isFinished split the states, and DRAFT belongs to neither.
 */
package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class TaskStatus(val displayName: String, val stepIndex: Int) {
    DRAFT("Draft", 0),
    POSTED("Posted", 1),
    /**
     * POSTED and MATCHING share step 1, so stepIndex alone can't tell them apart.
     */
    MATCHING("Finding Helper", 1),
    ACCEPTED("Accepted", 2),
    HELPER_EN_ROUTE_TO_PICKUP("On the way to pickup", 3),
    ARRIVED_AT_PICKUP("At pickup location", 4),
    PICKED_UP("Item picked up", 5),
    IN_TRANSIT("Delivering", 6),
    ARRIVED_AT_DESTINATION("At destination", 7),
    COMPLETED_BY_HELPER("Completed by helper", 8),
    CONFIRMED_BY_REQUESTER("Confirmed & Approved", 9),
    PAYMENT_RELEASED("Payment Released", 10),
    CANCELLED("Cancelled", -1),
    DISPUTED("In Dispute", -2),
    EXPIRED("Expired", -3);

    fun isActive(): Boolean {
        return this in listOf(
            POSTED, MATCHING, ACCEPTED, HELPER_EN_ROUTE_TO_PICKUP, 
            ARRIVED_AT_PICKUP, PICKED_UP, IN_TRANSIT, ARRIVED_AT_DESTINATION,
            COMPLETED_BY_HELPER
        )
    }

    /**
     * The JVM getter is renamed because its default name, isActive(), would clash with the
     * function above.
     */
    @get:JvmName("activeNow") val isActive: Boolean get() = isActive()

    fun isFinished(): Boolean {
        return this in listOf(CONFIRMED_BY_REQUESTER, PAYMENT_RELEASED, CANCELLED, DISPUTED, EXPIRED)
    }
}
