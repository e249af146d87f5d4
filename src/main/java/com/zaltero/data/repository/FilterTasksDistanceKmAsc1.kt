/*
 * Sorts tasks nearest first by distanceKm; compareValues puts a null distance, if any, before
 * every number.
 */
package com.zaltero.data.repository

import com.zaltero.domain.model.Task

import java.util.Comparator

import kotlin.comparisons.compareValues

class FilterTasksDistanceKmAsc1<T> : Comparator<Task> {
    override fun compare(a: Task, b: Task): Int = compareValues(a.distanceKm, b.distanceKm)
}
