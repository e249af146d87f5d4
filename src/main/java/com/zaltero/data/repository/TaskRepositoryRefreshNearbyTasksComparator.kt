/*
 * Orders tasks by creation time, newest first: compareValues receives b before a, which reverses
 * the natural order.
 */
package com.zaltero.data.repository

import com.zaltero.domain.model.Task

import kotlin.comparisons.compareValues

class TaskRepositoryRefreshNearbyTasksComparator<T> : Comparator<Task> {
	override fun compare(a: Task, b: Task): Int = compareValues(b.createdAt, a.createdAt)
}
