/*
 * A private function object whose invoke does nothing, usable as an empty callback.
 */
package com.zaltero.ui.screens.social

private object NoOpAction : () -> Unit { override fun invoke() {} }
