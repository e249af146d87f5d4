/*
 * Resets the place search when invoked as a no-argument function, setting an empty query and an
 * empty suggestion list.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableState
import com.zaltero.domain.model.Location

class ClearSearchAction(
    private val searchQuery: MutableState<String>,
    private val predictedPlaces: MutableState<List<Location>>
) : () -> Unit {
    override fun invoke() {
        setSearchQuery(searchQuery, "")
        setPredictedPlaces(predictedPlaces, emptyList())
    }
}
