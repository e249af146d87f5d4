/*
 * Renders a task's status as a small pill. A fixed mapping gives each TaskStatus a label and four
 * colors, and a rounded Row draws a colored dot followed by the bold label on a tinted, bordered
 * background. Several statuses share one style, so the badge shows fewer distinct states than the
 * enum holds.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.TaskStatus

/**
 * The caller's modifier comes first in the chain, so any size or padding it adds lies outside the
 * pill's clip, background and inner padding.
 */
@Composable
fun TaskStatusBadge(status: TaskStatus, modifier: Modifier = Modifier) {
    // Colors per style: dot, background, text, border
    val style = when (status) {
        TaskStatus.DRAFT -> StatusStyle("Draft", Color(0xFF94A3B8), Color(0xFFF1F5F9), Color(0xFF475569), Color(0xFFE2E8F0))
        // POSTED and MATCHING use the same green colors as the completed statuses, so only the
        // label tells them apart.
        TaskStatus.POSTED -> StatusStyle("New", Color(0xFF10B981), Color(0xFFECFDF5), Color(0xFF047857), Color(0xFFA7F3D0))
        TaskStatus.MATCHING -> StatusStyle("Matching", Color(0xFF10B981), Color(0xFFECFDF5), Color(0xFF047857), Color(0xFFA7F3D0))
        // Six active statuses, from acceptance through arrival at the destination, all collapse
        // into one "In Progress" badge.
        TaskStatus.ACCEPTED,
        TaskStatus.HELPER_EN_ROUTE_TO_PICKUP,
        TaskStatus.ARRIVED_AT_PICKUP,
        TaskStatus.PICKED_UP,
        TaskStatus.IN_TRANSIT,
        TaskStatus.ARRIVED_AT_DESTINATION,
        ->
            StatusStyle("In Progress", Color(0xFF3B82F6), Color(0xFFEFF6FF), Color(0xFF1D4ED8), Color(0xFFBFDBFE))
        TaskStatus.COMPLETED_BY_HELPER ->
            StatusStyle("Reviewing", Color(0xFFF59E0B), Color(0xFFFFFBEB), Color(0xFFB45309), Color(0xFFFDE68A))
        TaskStatus.CONFIRMED_BY_REQUESTER, TaskStatus.PAYMENT_RELEASED ->
            StatusStyle("Completed", Color(0xFF10B981), Color(0xFFECFDF5), Color(0xFF047857), Color(0xFFA7F3D0))
        TaskStatus.CANCELLED -> StatusStyle("Cancelled", Color(0xFFEF4444), Color(0xFFFEF2F2), Color(0xFFB91C1C), Color(0xFFFECACA))
        TaskStatus.DISPUTED -> StatusStyle("Disputed", Color(0xFF8B5CF6), Color(0xFFFAF5FF), Color(0xFF6D28D9), Color(0xFFDDD6FE))
        TaskStatus.EXPIRED ->
            StatusStyle("Expired • Refunded", Color(0xFFEA580C), Color(0xFFFFF7ED), Color(0xFFC2410C), Color(0xFFFDBA74))
    }
    // This relies on StatusStyle's component order matching the label-then-colors order above;
    // reordering its properties would silently swap the colors.
    val (label, dotColor, backgroundColor, textColor, borderColor) = style
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(50.dp))
            .background(backgroundColor)
            .border(0.75.dp, borderColor, RoundedCornerShape(50.dp))
            .padding(horizontal = 9.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(dotColor),
        )
        Text(
            text = label,
            color = textColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.2.sp,
        )
    }
}
