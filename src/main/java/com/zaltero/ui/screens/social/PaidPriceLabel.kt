/*
 * Shows the amount already paid as a bold green label in rupees, with the fractional part dropped.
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

internal class PaidPriceLabel(
    private val price: Double,
) {
    @Composable
    operator fun invoke() {
        // toInt truncates toward zero, so 499.99 shows as ₹499. Values outside the Int range clamp
        // to its limits, and NaN shows as ₹0.
        Text(
            text = "Paid: ₹${price.toInt()}",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            color = Color(0xFF2E7D32),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
