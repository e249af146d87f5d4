/*
 * Choices filterTasks sorts by, each with a display label.
 */
package com.zaltero.data.repository

/** Sort options for tasks */
enum class TaskSortOption(val label: String) {
    RECOMMENDED("Recommended"),
    CLOSEST("Closest"),
    HIGHEST_PAYING("Highest Paying"),
    NEWEST("Newest")
}
