/*
 * Draws the "Resend OTP" text inside a row.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.Slate400

@Composable
internal fun RowScope.resendOtpLabel(
    resendCooldown: MutableState<Int>
) {
    Text(
        text = "Resend OTP",
        color = if (resendCooldown.value == 0) Primary else Slate400,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
