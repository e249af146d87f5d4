/*
 * Renders the inner content of the OTP verify button inside a RowScope: a spinner with a caption
 * while verifying, otherwise a caption chosen by language. isVerifying is a plain Boolean fixed at
 * construction, so changing it takes a new instance. currentLanguage is read as Compose State
 * during composition, so a language change recomposes the caption.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.AppLanguage
import com.zaltero.ui.theme.white

// Label of the OTP verify button: a spinner while verifying, otherwise a localized caption.
internal class OtpVerifyButtonContent(
    private val isVerifying: Boolean,
    private val currentLanguage: State<AppLanguage>,
) {
    /**
     * Content is an extension on RowScope, so it must be called from a Row-based content lambda
     * such as a Button's, which lays the spinner, spacer and text out side by side.
     */
    @Composable
    fun RowScope.Content() {
        if (isVerifying) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = white,
                strokeWidth = 2.5.dp,
            )
            Spacer(Modifier.width(10.dp))
            // This caption stays in English whatever the current language is.
            Text(
                text = "Verifying OTP...",
                color = white,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        } else {
            // Hindi and Punjabi get their own strings, and every other AppLanguage value falls
            // through to the English caption.
            Text(
                text = when (currentLanguage.value) {
                    AppLanguage.HINDI -> "\u0938\u0924\u094d\u092f\u093e\u092a\u093f\u0924 \u0915\u0930\u0947\u0902 \u0914\u0930 \u0906\u0917\u0947 \u092c\u0922\u093c\u0947\u0902"
                    AppLanguage.PUNJABI -> "\u0a2a\u0a41\u0a38\u0a3c\u0a1f\u0a40 \u0a15\u0a30\u0a4b \u0a05\u0a24\u0a47 \u0a1c\u0a3e\u0a30\u0a40 \u0a30\u0a71\u0a16\u0a4b"
                    else -> "Verify & Continue"
                },
                color = white,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
