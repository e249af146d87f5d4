/*
 * Wraps a supplied function so that invoking this object just calls it.
 */
package com.zaltero.ui.screens.chat

internal class PickImagesHandler(private val pickImages: () -> Unit) : () -> Unit {
    override fun invoke() = pickImages()
}
