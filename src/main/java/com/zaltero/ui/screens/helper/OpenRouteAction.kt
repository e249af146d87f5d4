package com.zaltero.ui.screens.helper

import com.zaltero.domain.model.Task

// Click action that opens the route from pickup to destination in a map app.
fun OpenRouteAction(task: Task): () -> Unit =
    { openRouteInMap(task.pickupLocation, task.destinationLocation) }
