package com.zaltero.ui.screens.requester

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Wallet glyph of the payment row, faded when the balance does not cover the task. */
@Composable
internal fun WalletIcon(hasBalance: Boolean) {
    Icon(
        Icons.Filled.AccountBalanceWallet,
        contentDescription = null,
        modifier = Modifier.padding(10.dp),
        tint = if (hasBalance) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
    )
}
