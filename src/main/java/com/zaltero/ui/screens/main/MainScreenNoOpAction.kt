/*
 * A private zero-argument callback that does nothing when invoked.
 */
package com.zaltero.ui.screens.main

private object MainScreenNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
