/*
 * Renders a small fixed "NEWS" label as a composable lambda object, with the text color chosen
 * between two hard-coded shades by the isDark flag given at construction.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class NewsBadge(private val isDark: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = "NEWS",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            color = if (isDark) Color(0xFFFFB300) else Color(0xFFE65100),
            fontSize = 10.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 1.sp
        )
    }
}
