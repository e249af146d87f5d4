/*
 * Saves a new radius through updateHelperPreferences, resending the user's existing preferred
 * categories, or an empty list when there is no user, then lowers isSaving and closes the radius
 * dialog only on success.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.User
import com.zaltero.ui.ZalteroPlatform

suspend fun saveOperatingRadius(
    radius: Int,
    user: User?,
    isSaving: MutableState<Boolean>,
    showRadiusDialog: MutableState<Boolean>
) {
    val cats = user?.preferredCategories ?: emptyList<String>()
    val success: Boolean = AuthRepository.getInstance().updateHelperPreferences(radius, cats)
    isSaving.value = false
    if (success) {
        ZalteroPlatform.showToast("Operating radius updated")
        showRadiusDialog.value = false
    } else {
        ZalteroPlatform.showToast("Failed to update radius")
    }
}
