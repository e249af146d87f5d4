/*
 * Passes the second task's createdAt first to compareValues, which inverts natural order so larger
 * createdAt values sort earlier.
 */
package com.zaltero.data.repository

/**
 * Orders tasks newest first by createdAt.
 */
class CreatedAtDescendingComparator : Comparator<com.zaltero.domain.model.Task> {
    override fun compare(next: com.zaltero.domain.model.Task, prev: com.zaltero.domain.model.Task): Int = kotlin.comparisons.compareValues(prev.createdAt, next.createdAt)
}
