/*
 * Renders one tag string as padded, semibold text, packaged as a composable lambda object so it
 * can be passed wherever a composable () -> Unit is accepted.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class TagLabel(private val tag: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = tag,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
