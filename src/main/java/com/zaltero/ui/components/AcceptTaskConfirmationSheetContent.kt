/*
 * Renders a centered column stating what one helper earns from a task: a label, the payout in
 * whole rupees, and a one-line breakdown beneath it. Every amount arrives already computed, so the
 * composable only formats the numbers and picks wording and styling from two tests: whether
 * isMulti is set and whether the fee is zero or below.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.domain.model.Task
import com.zaltero.ui.theme.primary

@Composable
internal fun AcceptTaskConfirmationSheetContent(
    isMulti: Boolean,
    payoutForThisHelper: Double,
    platformFeeForThisHelper: Double,
    taskAmountForThisHelper: Double,
    task: Task
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = if (isMulti) "YOUR INDIVIDUAL PAYOUT" else "YOU WILL EARN",
            color = primary,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp
        )
        Spacer(Modifier.height(4.dp))
        // toInt truncates toward zero rather than rounding, so a payout of 249.99 shows as ₹249.
        Text(
            text = "₹${payoutForThisHelper.toInt()}",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 32.sp,
            fontWeight = FontWeight.ExtraBold
        )
        
        Spacer(Modifier.height(4.dp))
        // The zero-fee test is checked first, so a multi-helper task with no fee shows the
        // launch-offer line instead of the per-helper breakdown. The multi branch also shows
        // task.paymentAmount, the whole task's total, beside this helper's share.
        val breakdownText = if (platformFeeForThisHelper <= 0.0) {
            "🎉 0% Platform Fee (Launch Offer) • 100% Payout"
        } else if (isMulti) {
            "(₹${taskAmountForThisHelper.toInt()} per helper - ₹${platformFeeForThisHelper.toInt()} fee • Total Task Escrow ₹${task.paymentAmount.toInt()})"
        } else {
            "(₹${taskAmountForThisHelper.toInt()} task - ₹${platformFeeForThisHelper.toInt()} service fee)"
        }
        // The color and weight repeat the fee test used for breakdownText, so the green semibold
        // styling appears only with the zero-fee message.
        Text(
            text = breakdownText,
            color = if (platformFeeForThisHelper <= 0.0) Color(0xFF16A34A) else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.5.sp,
            fontWeight = if (platformFeeForThisHelper <= 0.0) FontWeight.SemiBold else FontWeight.Normal,
            textAlign = TextAlign.Center
        )

    }
}
