/*
 * Draws the sign-up button's label inside a Row. While an OTP is being sent or the profile is
 * being saved, it shows a spinner and status text; otherwise it shows the call-to-action in Hindi
 * or English, depending on the current language.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.AppLanguage
import com.zaltero.ui.theme.White

@Composable
fun RowScope.SubmitButtonLabel(
    isSubmitting: MutableState<Boolean>,
    isSendingOtp: MutableState<Boolean>,
    currentLanguage: State<AppLanguage>
) {
    // Either flag on its own switches the label to the busy layout.
    if (readIsSubmitting(isSubmitting) || readIsSendingOtp(isSendingOtp)) {
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = White,
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(10.dp))
        // When both flags are true the OTP text wins, because the sending flag is checked first.
        Text(
            text = if (readIsSendingOtp(isSendingOtp)) "Sending OTP..." else "Saving to DynamoDB...",
            color = White,
            fontWeight = FontWeight.Bold
        )
    } else {
        // Any language other than HINDI gets the English label.
        Text(
            text = if (readCurrentLanguage(currentLanguage) == AppLanguage.HINDI) "प्रोफाइल पूरी करें और आगे बढ़ें" else "Complete Profile & Continue",
            color = White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
