/*
 * Advances the app language one step around the cycle and hands the new value to the
 * LanguageRepository singleton. It is a plain function rather than a composable, so a click
 * handler can call it directly.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import com.zaltero.data.repository.LanguageRepository
import com.zaltero.domain.model.AppLanguage

// Cycles English -> Hindi -> Punjabi -> English.
fun OnboardingLanguageToggle(currentLangState: State<AppLanguage>) {
    val appLanguage by currentLangState
    val currentLang = appLanguage
    // This when is exhaustive with no else branch, so a new language has to be placed into the
    // cycle here.
    val next = when (currentLang) {
        AppLanguage.ENGLISH -> AppLanguage.HINDI
        AppLanguage.HINDI -> AppLanguage.PUNJABI
        AppLanguage.PUNJABI -> AppLanguage.ENGLISH
    }
    LanguageRepository.getInstance().setLanguage(next)
}
