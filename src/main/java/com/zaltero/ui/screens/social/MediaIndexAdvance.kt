/*
 * Advances a shared media index cyclically: with 3 items, index 2 wraps to 0.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class MediaIndexAdvance(private val mediaCount: Int, private val currentIndex: MutableState<Int>) : () -> Unit {
    override fun invoke() { currentIndex.value = (currentIndex.value + 1) % mediaCount }
}
