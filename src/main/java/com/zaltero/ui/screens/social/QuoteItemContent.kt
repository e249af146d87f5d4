/*
 * Draws one quote row showing the quote's status text in the given color. When the status is
 * ACCEPTED or PAID and onOpenChat is non-null, the row also becomes clickable and shows a chat
 * icon. Tapping it passes the quote's id to onOpenChat; in every other case the row is plain text.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto

internal class QuoteItemContent(
    private val onOpenChat: ((Long) -> Unit)?,
    private val quote: BusinessQuoteApiDto,
    private val statusColor: Long,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val isAccepted = quote.status == "ACCEPTED" || quote.status == "PAID"
        // The lambda is remembered per quote and onOpenChat pair, so recompositions with the same
        // pair reuse it. It rechecks the status itself, so even if invoked it calls onOpenChat
        // with quote.id only for ACCEPTED or PAID.
        val onClick = remember(quote, onOpenChat) {
            {
                if (quote.status == "ACCEPTED" || quote.status == "PAID") {
                    onOpenChat?.invoke(quote.id)
                }
            }
        }
        Row(
            modifier = Modifier
                .clickable(
                    enabled = onOpenChat != null && isAccepted,
                    onClick = onClick,
                )
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = quote.status,
                color = Color(statusColor.toULong()),
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // This matches the clickable's enabled flag, so the icon appears exactly when a tap
            // opens the chat; e.g. status ACCEPTED with a null onOpenChat shows only the text.
            if (isAccepted && onOpenChat != null) {
                Icon(
                    imageVector = Icons.Default.Chat,
                    contentDescription = "Chat",
                    modifier = Modifier.size(18.dp),
                    tint = Color(statusColor.toULong()),
                )
            }
        }
    }
}
