/*
 * Sends each edited name to the callback as a copy of the selected location with only the name
 * changed.
 */
package com.zaltero.ui.components

import com.zaltero.domain.model.Location

class SelectedNameUpdate(
    private val onLocationSelected: (Location) -> Unit,
    private val selectedLocation: Location
) : (String) -> Unit {
    override fun invoke(value: String) {
        onLocationSelected(selectedLocation.copy(name = value))
    }
}
