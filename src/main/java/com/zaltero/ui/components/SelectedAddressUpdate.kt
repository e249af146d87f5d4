/*
 * Turns each edited address into a copy of the selected location and passes that copy to the
 * callback.
 */
package com.zaltero.ui.components

import com.zaltero.domain.model.Location

class SelectedAddressUpdate(
    private val onLocationSelected: (Location) -> Unit,
    private val selectedLocation: Location
) : (String) -> Unit {
    override fun invoke(value: String) {
        onLocationSelected(selectedLocation.copy(address = value))
    }
}
