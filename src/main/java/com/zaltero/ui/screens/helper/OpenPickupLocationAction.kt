/*
 * Returns a handler that passes the task's pickup location to openLocationInMap only when it is
 * called.
 */
package com.zaltero.ui.screens.helper

import com.zaltero.domain.model.Task

fun OpenPickupLocationAction(task: Task): () -> Unit =
    { openLocationInMap(task.pickupLocation) }
