/*
 * Function object that writes each edited business name straight into shared Compose state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class BusinessNameChangeHandler(
    private val businessName: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(name: String) {
        businessName.value = name
    }
}
