/*
 * Save handler for the radius dialog that parses the text, launches saveOperatingRadius only for a
 * positive whole number, and otherwise shows a toast without touching isSaving.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.domain.model.User
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveRadiusClick(
    private val coroutineScope: CoroutineScope,
    private val radiusText: MutableState<String>,
    private val isSaving: MutableState<Boolean>,
    private val user: User?,
    private val showRadiusDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Non-numeric, empty or out-of-Int-range text parses to null; "0" parses but fails the
        // positive check.
        val radius = radiusText.value.toIntOrNull()
        if (radius != null && radius > 0) {
            isSaving.value = true
            coroutineScope.launch {
                saveOperatingRadius(
                    radius,
                    user,
                    isSaving,
                    showRadiusDialog
                )
            }
        } else {
            ZalteroPlatform.showToast("Please enter a valid radius")
        }
    }
}
