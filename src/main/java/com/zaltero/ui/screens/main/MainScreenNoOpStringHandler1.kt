/*
 * A private string callback that ignores its argument and returns Unit.
 */
package com.zaltero.ui.screens.main

private object MainScreenNoOpStringHandler1 : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
