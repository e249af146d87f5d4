/*
 * Builds the same pickup-to-destination route handler as OpenRouteAction, and nothing opens until
 * the lambda runs.
 */
package com.zaltero.ui.screens.helper

import com.zaltero.domain.model.Task

fun OpenRouteActionSecond(task: Task): () -> Unit =
    { openRouteInMap(task.pickupLocation, task.destinationLocation) }
