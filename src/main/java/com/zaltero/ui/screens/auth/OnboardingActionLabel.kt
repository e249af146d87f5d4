/*
 * Picks the onboarding primary button text from the current page index and the app language, and
 * shows it as bold white 16sp text inside a Row. Pages 0 to 2 each have their own label, and Hindi
 * and Punjabi get translated wording while any other language falls back to English.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.AppLanguage
import com.zaltero.ui.theme.white

@Composable
fun RowScope.OnboardingActionLabel(currentPageState: MutableIntState, currentLangState: State<AppLanguage>) {
    val currentPage by currentPageState
    val appLanguage by currentLangState
    val currentLang = appLanguage
    // Every index above 2 lands in the else branch. onNextClicked stops incrementing at 3, so page
    // 3 shows "Enter Marketplace", and pressing the button there calls onFinishOnboarding.
    val buttonText = when (currentPage) {
        0 -> when {
            currentLang == AppLanguage.HINDI -> "शुरू करें"
            currentLang == AppLanguage.PUNJABI -> "ਸ਼ੁਰੂ ਕਰੋ"
            else -> "Get Started"
        }
        1 -> when {
            currentLang == AppLanguage.HINDI -> "आगे बढ़ें"
            currentLang == AppLanguage.PUNJABI -> "ਅੱਗੇ ਵਧੋ"
            else -> "Continue"
        }
        2 -> when {
            currentLang == AppLanguage.HINDI -> "लोकेशन की अनुमति दें"
            currentLang == AppLanguage.PUNJABI -> "ਲੋਕੇਸ਼ਨ ਦੀ ਇਜਾਜ਼ਤ ਦਿਓ"
            else -> "Allow Location Access"
        }
        else -> when {
            currentLang == AppLanguage.HINDI -> "मार्केटप्लेस में प्रवेश करें"
            currentLang == AppLanguage.PUNJABI -> "ਮਾਰਕੀਟਪਲੇਸ ਵਿੱਚ ਜਾਓ"
            else -> "Enter Marketplace"
        }
    }
    Text(
        text = buttonText,
        color = white,
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp
    )
}
