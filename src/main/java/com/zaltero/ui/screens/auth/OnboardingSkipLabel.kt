/*
 * Shows the onboarding Skip text in semibold slate inside a Row. It uses Hindi or Punjabi wording
 * when that language is set and English for any other language, and it reads the language through
 * the state so the text changes when the language does.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.font.FontWeight
import com.zaltero.domain.model.AppLanguage
import com.zaltero.ui.theme.slate500

@Composable
fun RowScope.OnboardingSkipLabel(currentLangState: State<AppLanguage>) {
    val appLanguage by currentLangState
    val currentLang = appLanguage
    val skipText = when {
        currentLang == AppLanguage.HINDI -> "छोड़ें"
        currentLang == AppLanguage.PUNJABI -> "ਛੱਡੋ"
        else -> "Skip"
    }
    Text(skipText, color = slate500, fontWeight = FontWeight.SemiBold)
}
