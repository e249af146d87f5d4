/*
 * Accepts a string and discards it, so invoking it has no effect.
 */
package com.zaltero.ui.screens.main

private object MainScreenNoOpStringHandler2 : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
