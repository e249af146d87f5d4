/*
 * Bundles criteria for narrowing and ordering tasks; defaults are null category and urgency, 50
 * km, zero payout, recommended sort, empty query.
 */
package com.zaltero.data.repository

import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskUrgency

/**
 * Being a data class, copy() can change one criterion while keeping the others.
 */
data class TaskFilter(
    val category: TaskCategory? = null,
    val maxDistanceKm: Double = 50.0,
    val minPayout: Double = 0.0,
    val urgency: TaskUrgency? = null,
    val sortBy: TaskSortOption = TaskSortOption.RECOMMENDED,
    val searchQuery: String = "",
)
