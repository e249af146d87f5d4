/*
 * Change callback for the radius field that keeps only characters passing isDigit and stores the
 * result in radiusText, so "1a5" becomes "15".
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

internal class RadiusTextFilter(
    private val radiusText: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        val sb = StringBuilder()
        var i = 0
        val len = it.length
        while (i < len) {
            val c = it[i]
            if (c.isDigit()) {
                sb.append(c)
            }
            i++
        }
        radiusText.value = sb.toString()
    }
}
