/*
 * Builds the apply action for the task filter. When invoked, it copies currentFilter with the five
 * edited values taken from the state holders, hands the result to onApplyFilter, and then
 * dismisses. Any fields not listed keep currentFilter's values.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import com.zaltero.data.repository.TaskFilter
import com.zaltero.data.repository.TaskSortOption
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskUrgency

internal class ApplyFilterLambda(
    private val onApplyFilter: (TaskFilter) -> Unit,
    private val currentFilter: TaskFilter,
    private val onDismiss: () -> Unit,
    private val selectedCategory: MutableState<TaskCategory?>,
    private val maxDistance: MutableFloatState,
    private val minPayout: MutableFloatState,
    private val selectedUrgency: MutableState<TaskUrgency?>,
    private val selectedSort: MutableState<TaskSortOption>
) : () -> Unit {

    override fun invoke() {
        onApplyFilter(
            currentFilter.copy(
                category = selectedCategoryValue(selectedCategory),
                maxDistanceKm = maxDistanceValue(maxDistance),
                minPayout = minPayoutValue(minPayout),
                urgency = selectedUrgencyValue(selectedUrgency),
                sortBy = selectedSortValue(selectedSort)
            )
        )
        // Dismissal runs only after onApplyFilter returns, so the new filter is delivered first.
        // If onApplyFilter throws, onDismiss is never reached.
        onDismiss()
    }
}
