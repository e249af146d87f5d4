/*
 * Passes each AppLanguage it receives directly to setLanguage on the main view model.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.AppLanguage
import com.zaltero.ui.viewmodel.MainViewModel

internal class LanguageChangeHandler(
    private val mainViewModel: MainViewModel
) : (AppLanguage) -> Unit {
    override fun invoke(it: AppLanguage) = mainViewModel.setLanguage(it)
}
