/*
 * Keeps the selected language in a StateFlow that starts at English; setLanguage replaces the
 * value and collectors of currentLanguage receive it.
 */
package com.zaltero.data.repository

import com.zaltero.domain.model.AppLanguage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LanguageRepository {
    private val _currentLanguage = MutableStateFlow(AppLanguage.ENGLISH)
    val currentLanguage: StateFlow<AppLanguage> = _currentLanguage.asStateFlow()

    fun setLanguage(language: AppLanguage) {
        _currentLanguage.value = language
    }

    companion object {
        /**
         * Created lazily on first access and then shared.
         */
        val instance by lazy { LanguageRepository() }
        @JvmName("sharedInstance") fun getInstance(): LanguageRepository = instance
    }
}
