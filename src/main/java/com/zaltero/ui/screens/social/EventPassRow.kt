/*
 * Draws a compact tappable row with a QR icon and the label "Event Pass". Tapping it sets the
 * caller-owned showQrDialog flag to true. The row never sets the flag back to false, so the owner
 * of that state has to reset it.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class EventPassRow(
    private val showQrDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // This remember has no key, so the lambda keeps the showQrDialog captured on the first
        // composition at this call site. Later instances passing a different state object are
        // ignored, while the clickable modifier gets the same lambda instance on every
        // recomposition.
        val onClick: () -> Unit = remember {
            { showQrDialog.value = true }
        }
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The icon tint and the text colour both use onPrimary, so the row contrasts only
            // against a primary-coloured background.
            Icon(
                imageVector = Icons.Default.QrCode,
                contentDescription = "Event Pass",
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onPrimary,
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "Event Pass",
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}
