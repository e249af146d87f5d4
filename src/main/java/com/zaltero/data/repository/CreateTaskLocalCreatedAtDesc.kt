/*
 * Orders tasks newest first, because compareValues receives b's createdAt before a's.
 */
package com.zaltero.data.repository

import com.zaltero.domain.model.Task

import java.util.Comparator

import kotlin.comparisons.compareValues

class CreateTaskLocalCreatedAtDesc<T> : Comparator<Task> {
    override fun compare(a: Task, b: Task): Int = compareValues(b.createdAt, a.createdAt)
}
