/*
 * Draws one selectable row for the wallet, with an icon tile, a name and balance line, and a radio
 * button. When walletSufficient is false, the row is dimmed and shows an error-coloured message,
 * and the radio button cannot be picked. Selection is shared through a MutableState<String>
 * holding a key: this row reads and writes "WALLET", and SelectUpiOption writes "UPI" into the
 * same kind of state.
 */
package com.zaltero.ui.screens.requester

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun WalletRowContent(
    walletSufficient: Boolean,
    walletBalance: Double,
    selected: MutableState<String>,
) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
            // The tile tint follows walletSufficient: primary at 15% alpha when the balance covers
            // the task, otherwise onSurface at 8%.
            Surface(
                modifier = Modifier.size(44.dp),
                shape = RoundedCornerShape(12.dp),
                color = if (walletSufficient) MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)
                else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f),
            ) {
                WalletIcon(hasBalance = walletSufficient)
            }
            // weight(1f) gives the text column the row's leftover width, so the icon tile and
            // radio button keep their own sizes.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "Zaltero Wallet",
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 15.sp,
                    color = if (walletSufficient) MaterialTheme.colorScheme.onSurface
                    else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
                )
                // toInt() truncates rather than rounds, so a balance of 249.99 shows as ₹249.
                Text(
                    text =
                        if (walletSufficient) "Available: ₹${walletBalance.toInt()}"
                        else "Insufficient balance (₹${walletBalance.toInt()} available)",
                    fontSize = 12.sp,
                    color =
                        if (walletSufficient)
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.8f)
                        else MaterialTheme.colorScheme.error.copy(alpha = 0.7f),
                    )
            }
            // The checked state is derived from the shared string, so choosing another option
            // elsewhere clears this button; enabled = false already blocks clicks, and the onClick
            // guard repeats that check.
            RadioButton(
                selected = selected.value == "WALLET",
                onClick = {
                    // The wallet can only be chosen when its balance covers the task.
                    if (walletSufficient) selected.value = "WALLET"
                },
                enabled = walletSufficient,
                colors =
                    RadioButtonDefaults.colors(
                        selectedColor = MaterialTheme.colorScheme.primary,
                        ),
            )
        }
}
