/*
 * Shows a small bold tag made of a globe emoji followed by the current language's short name, such
 * as "🌐 EN".
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.AppLanguage
import com.zaltero.ui.theme.primaryDark

@Composable
fun OnboardingLanguageLabel(currentLangState: State<AppLanguage>) {
    val appLanguage by currentLangState
    val currentLanguage = appLanguage
    // This when has no else branch, so it must name every AppLanguage value, and adding a value
    // breaks compilation here until a label is given.
    val code = when (currentLanguage) {
        AppLanguage.ENGLISH -> "EN"
        AppLanguage.HINDI -> "हिन्दी"
        AppLanguage.PUNJABI -> "ਪੰਜਾਬੀ"
    }
    val displayString = "🌐 $code"
    Text(
        text = displayString,
        color = primaryDark,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
    )
}
