/*
 * Adapts a picker callback into a click handler that just runs it.
 */
package com.zaltero.ui.screens.social

internal class PickGlimpseImagesClick(
    private val pickGlimpseImages: () -> Unit,
) : () -> Unit {
    override operator fun invoke() {
        pickGlimpseImages()
    }
}
