/*
 * Wraps a fixed progress number as a lambda that always returns it.
 */
package com.zaltero.ui.screens.social

internal class ProgressValue(
    private val progress: Float,
) : Function0<Float> {
    override fun invoke(): Float = progress
}
