/*
 * Defines the fixed set of errand kinds a task can belong to. Each kind carries a lookup id,
 * display text, an icon name, a suggested price range, a visibility flag and an ordered list of
 * navigation actions. Stored ids are turned back into a kind through fromId, which falls back to
 * OTHER, and pickers are built from getVisibleCategories. Both walk entries in declaration order,
 * so reordering the constants reorders any list built from them. With kotlinx.serialization's
 * default enum handling the constant name is written, not id, so renaming a constant changes
 * serialized data even when id stays the same.
 */
package com.zaltero.domain.model

import kotlinx.serialization.Serializable

/**
 * Every entry keeps suggestedPriceMin below suggestedPriceMax, for example 150 to 350 for
 * BUY_AND_DELIVER. isVisible defaults to true and navActions to an empty list, but every entry
 * here supplies one or two actions, each built from a label, an emoji, a LocationTarget and a
 * default message.
 */
@Serializable
enum class TaskCategory(
    val id: String,
    val title: String,
    val description: String,
    val iconName: String,
    val suggestedPriceMin: Int,
    val suggestedPriceMax: Int,
    val isVisible: Boolean = true,
    val navActions: List<NavAction> = emptyList()
) {
    /**
     * Its actions are listed store first (PICKUP target), then consumer (CONSUMER target).
     */
    BUY_AND_DELIVER(
        id = "buy_deliver",
        title = "Buy & Deliver",
        description = "Purchase items from a store and deliver them",
        iconName = "ShoppingBag",
        suggestedPriceMin = 150,
        suggestedPriceMax = 350,
        navActions = listOf(
            NavAction(
                label = "Navigate to Store",
                emoji = "🛒",
                target = LocationTarget.PICKUP,
                defaultMessage = "Hi! Could you share the store or pickup location? I'm ready to head over."
            ),
            NavAction(
                label = "Navigate to Consumer",
                emoji = "🏠",
                target = LocationTarget.CONSUMER,
                defaultMessage = "Could you confirm your delivery address? I'm on my way!"
            )
        )
    ),
    /**
     * Unlike BUY_AND_DELIVER, the second action points at the DESTINATION target rather than
     * CONSUMER.
     */
    PICKUP_AND_DROP(
        id = "pickup_drop",
        title = "Pickup & Drop",
        description = "Collect a parcel or item from one point to another",
        iconName = "LocalShipping",
        suggestedPriceMin = 120,
        suggestedPriceMax = 280,
        navActions = listOf(
            NavAction(
                label = "Navigate to Pickup",
                emoji = "📦",
                target = LocationTarget.PICKUP,
                defaultMessage = "Hi! Where should I come to collect the item?"
            ),
            NavAction(
                label = "Navigate to Drop Point",
                emoji = "📍",
                target = LocationTarget.DESTINATION,
                defaultMessage = "Could you share the drop-off address? I have the item ready."
            )
        )
    ),
    /**
     * Uses the same PICKUP then CONSUMER pair as BUY_AND_DELIVER, with a higher range of 180 to
     * 400.
     */
    GROCERY_SHOPPING(
        id = "grocery",
        title = "Grocery / Shopping",
        description = "Pick up daily groceries, vegetables, or essentials",
        iconName = "Storefront",
        suggestedPriceMin = 180,
        suggestedPriceMax = 400,
        navActions = listOf(
            NavAction(
                label = "Navigate to Shop",
                emoji = "🛍️",
                target = LocationTarget.PICKUP,
                defaultMessage = "Which store or market should I go to? Please share the location!"
            ),
            NavAction(
                label = "Navigate to Consumer",
                emoji = "🏠",
                target = LocationTarget.CONSUMER,
                defaultMessage = "Could you confirm your address for delivery? Almost done shopping!"
            )
        )
    ),
    /**
     * Its minimum of 100 is the lowest here, shared only with CAB_RIDE.
     */
    DOCUMENTS(
        id = "documents",
        title = "Documents",
        description = "Urgent document delivery or signature collection",
        iconName = "Description",
        suggestedPriceMin = 100,
        suggestedPriceMax = 250,
        navActions = listOf(
            NavAction(
                label = "Navigate to Pickup",
                emoji = "📄",
                target = LocationTarget.PICKUP,
                defaultMessage = "Where should I collect the documents from? Please share the location."
            ),
            NavAction(
                label = "Navigate to Deliver To",
                emoji = "🏠",
                target = LocationTarget.DESTINATION,
                defaultMessage = "Could you share the address where the documents need to be delivered?"
            )
        )
    ),
    /**
     * Has a single action, so its navActions list has size one; code that reads a second action
     * must handle that.
     */
    QUEUE_WAITING(
        id = "queue",
        title = "Queue / Waiting",
        description = "Hold a spot in line or wait for an appointment",
        iconName = "HourglassEmpty",
        suggestedPriceMin = 200,
        suggestedPriceMax = 500,
        navActions = listOf(
            NavAction(
                label = "Navigate to Queue",
                emoji = "📍",
                target = LocationTarget.PICKUP,
                defaultMessage = "Where exactly is the queue / waiting location? Please share the address!"
            )
        )
    ),
    /**
     * This is the only two-action entry that starts at CONSUMER, then goes to DESTINATION,
     * reversing the usual order.
     */
    RETURNS(
        id = "returns",
        title = "Returns",
        description = "Return an item or package to a local store",
        iconName = "AssignmentReturn",
        suggestedPriceMin = 150,
        suggestedPriceMax = 300,
        navActions = listOf(
            NavAction(
                label = "Pick Up from Consumer",
                emoji = "🏠",
                target = LocationTarget.CONSUMER,
                defaultMessage = "Could you share your address so I can pick up the return item?"
            ),
            NavAction(
                label = "Navigate to Return Store",
                emoji = "🏪",
                target = LocationTarget.DESTINATION,
                defaultMessage = "Which store should I return this to? Please share the location."
            )
        )
    ),
    /**
     * Has the highest maximum, 600, and a single CONSUMER action.
     */
    MOVING_CARRYING(
        id = "moving",
        title = "Moving / Carrying",
        description = "Help lift boxes or move items across floors",
        iconName = "FitnessCenter",
        suggestedPriceMin = 250,
        suggestedPriceMax = 600,
        navActions = listOf(
            NavAction(
                label = "Navigate to Location",
                emoji = "🏠",
                target = LocationTarget.CONSUMER,
                defaultMessage = "Where do you need help? Please share your address and I'll head over!"
            )
        )
    ),
    /**
     * getVisibleCategories leaves this entry out, but fromId("cab_ride") still returns it, so
     * stored tasks with this id keep resolving.
     */
    CAB_RIDE(
        id = "cab_ride",
        title = "Cab & Rides",
        description = "Quick ride, auto lift, or cab travel with a nearby helper",
        iconName = "DirectionsCar",
        suggestedPriceMin = 100,
        suggestedPriceMax = 500,
        isVisible = false, // Hidden from the visible categories
        navActions = listOf(
            NavAction(
                label = "Navigate to Pickup",
                emoji = "🚖",
                target = LocationTarget.PICKUP,
                defaultMessage = "Where should I pick you up from? Please share your location!"
            ),
            NavAction(
                label = "Navigate to Destination",
                emoji = "📍",
                target = LocationTarget.DESTINATION,
                defaultMessage = "Could you share the drop-off destination address?"
            )
        )
    ),
    /**
     * fromId returns this entry for any unknown id, so it must stay defined.
     */
    OTHER(
        id = "other",
        title = "Other",
        description = "Any other custom local errand or favor",
        iconName = "HelpOutline",
        suggestedPriceMin = 150,
        suggestedPriceMax = 350,
        navActions = listOf(
            NavAction(
                label = "Navigate to Errand",
                emoji = "📍",
                target = LocationTarget.PICKUP,
                defaultMessage = "Could you share where I need to go for this errand?"
            ),
            NavAction(
                label = "Navigate to Consumer",
                emoji = "🏠",
                target = LocationTarget.CONSUMER,
                defaultMessage = "Please share your address so I can come to you!"
            )
        )
    );

    companion object {
        /**
         * With the current entries this returns eight of the nine, in declaration order, dropping
         * only CAB_RIDE. A new list is built on every call.
         */
        fun getVisibleCategories(): List<TaskCategory> {
            return entries.filter { it.isVisible }
        }
        
        /**
         * The match is exact and case-sensitive, so fromId("grocery") gives GROCERY_SHOPPING while
         * fromId("Grocery") or an empty id gives OTHER. find stops at the first match, so a
         * duplicate id would hide the later entry.
         */
        fun fromId(id: String): TaskCategory = entries.find { it.id == id } ?: OTHER
    }
}
