/*
 * Saves the selected categories through updateHelperPreferences, which also takes a radius, then
 * lowers isSaving and closes the dialog only on success; on failure the dialog stays open and a
 * toast is shown.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.User
import com.zaltero.ui.ZalteroPlatform

suspend fun saveCategories(
    user: User?,
    selectedCategories: MutableState<Set<String>>,
    isSaving: MutableState<Boolean>,
    showCategoriesDialog: MutableState<Boolean>
) {
    // A null user sends a radius of 10 alongside the categories.
    val currentRadius: Int = if (user != null) user.operatingRadius else 10
    val cats: Collection<String> = selectedCategories.value
    val catsList: List<String> = cats.toList()
    val success: Boolean = AuthRepository.getInstance().updateHelperPreferences(currentRadius, catsList)
    isSaving.value = false
    if (success) {
        ZalteroPlatform.showToast("Preferred categories updated")
        showCategoriesDialog.value = false
    } else {
        ZalteroPlatform.showToast("Failed to update categories")
    }
}
