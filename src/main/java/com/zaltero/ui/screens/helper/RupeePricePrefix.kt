/*
 * Provides the rupee symbol placed before a price.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.primary

/**
 * The trailing space keeps the following amount off the symbol. The text is 18sp bold in the
 * primary theme color.
 */
internal val RupeePricePrefix: @Composable (() -> Unit) =
    {
        Text(
            "₹ ", color = primary, fontSize = 18.sp, fontWeight = FontWeight.Bold
        )
    }
