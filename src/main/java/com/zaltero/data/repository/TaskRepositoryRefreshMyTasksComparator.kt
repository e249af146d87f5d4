/*
 * Orders tasks by creation time, newest first, by passing the two arguments to compareValues in
 * swapped order.
 */
package com.zaltero.data.repository

import com.zaltero.domain.model.Task

import kotlin.comparisons.compareValues

class TaskRepositoryRefreshMyTasksComparator<T> : Comparator<Task> {
	override fun compare(a: Task, b: Task): Int = compareValues(b.createdAt, a.createdAt)
}
