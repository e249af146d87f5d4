/*
 * Save handler for the categories dialog: it raises isSaving at once, then runs saveCategories in
 * the given scope, which lowers the flag and closes the dialog on success. The user is the one
 * captured when the handler is built.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.domain.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveCategoriesClick(
    private val coroutineScope: CoroutineScope,
    private val isSaving: MutableState<Boolean>,
    private val user: User?,
    private val selectedCategories: MutableState<Set<String>>,
    private val showCategoriesDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        isSaving.value = true
        coroutineScope.launch {
            saveCategories(
                user,
                selectedCategories,
                isSaving,
                showCategoriesDialog
            )
        }
    }
}
