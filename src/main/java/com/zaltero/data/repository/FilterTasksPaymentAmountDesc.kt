/*
 * Puts the best-paid tasks first: the arguments are swapped, so an amount of 50 sorts before 20.
 */
package com.zaltero.data.repository

import com.zaltero.domain.model.Task

import java.util.Comparator

import kotlin.comparisons.compareValues

class FilterTasksPaymentAmountDesc<T> : Comparator<Task> {
    override fun compare(a: Task, b: Task): Int = compareValues(b.paymentAmount, a.paymentAmount)
}
