/*
 * Adds one lazy-list item to the profile screen: a section title and a card with three rows for
 * UPI settings, wallet balance and payout history. The caller owns every MutableState passed in.
 * This code reads the saved UPI id for the subtitle, copies it into the input text when the UPI
 * row is tapped, and toggles the expanded flag that shows UpiInputPanel. The wallet and history
 * rows both call onEarningsClick. Titles switch on currentLanguage, and every other language falls
 * back to English.
 */
package com.zaltero.ui.screens.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.data.local.SessionManager
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.User
import kotlinx.coroutines.CoroutineScope

/**
 * Extends LazyListScope, so it must be called from a lazy list's content builder. It keeps no
 * state of its own and only reads and writes the caller's holders.
 */
internal fun LazyListScope.profileEarningsItem(
    currentLanguage: AppLanguage,
    user: User?,
    onEarningsClick: () -> Unit,
    savedUpiIdState: MutableState<String>,
    upiInputTextState: MutableState<String>,
    isUpiExpandedState: MutableState<Boolean>,
    qrScanner: () -> Unit,
    coroutineScope: CoroutineScope,
    isSavingUpiState: MutableState<Boolean>,
    sessionManager: SessionManager
) {
    // The spacer, title and card share one item, so they scroll as a single unit.
    item {
        Spacer(modifier = Modifier.height(16.dp))
        ProfileSectionTitle(
            when (currentLanguage) {
                AppLanguage.HINDI -> "कमाई और वॉलेट"
                AppLanguage.PUNJABI -> "ਕਮਾਈ ਅਤੇ ਵਾਲਿਟ"
                else -> "Helper Earnings & Payouts"
            }
        )
        Card(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Column {
                // A blank id, whether empty or only spaces, counts as unset. For example, "  "
                // shows the "Not set" prompt.
                val upiStatusText = if (savedUpiIdState.value.isNotBlank()) "Auto-withdrawals to ${savedUpiIdState.value}" else "Not set - Tap to add UPI ID"
                // Each tap, opening or closing, overwrites any unsaved input with the saved id
                // before flipping the flag. The panel therefore always opens showing the stored
                // value.
                ProfileMenuItem(
                    icon = Icons.Filled.AccountBalance,
                    title = "UPI Payment Settings",
                    subtitle = upiStatusText,
                    onClick = {
                        upiInputTextState.value = savedUpiIdState.value
                        isUpiExpandedState.value = !isUpiExpandedState.value
                    }
                )

                // The panel is composed only while expanded, and it gets the same expanded flag
                // that the row above toggles.
                AnimatedVisibility(visible = isUpiExpandedState.value) {
                    UpiInputPanel(
                        upiInputTextState = upiInputTextState,
                        qrScanner = qrScanner,
                        savedUpiIdState = savedUpiIdState,
                        coroutineScope = coroutineScope,
                        isSavingUpiState = isSavingUpiState,
                        sessionManager = sessionManager,
                        isUpiExpandedState = isUpiExpandedState
                    )
                }

                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
                
                // The balance is truncated toward zero, and a null user counts as 0.0. For
                // example, 149.99 shows ₹149, and no user shows ₹0.
                ProfileMenuItem(
                    icon = Icons.Filled.AccountBalanceWallet,
                    title = when (currentLanguage) {
                        AppLanguage.HINDI -> "वॉलेट और निकासी"
                        AppLanguage.PUNJABI -> "ਵਾਲਿਟ ਅਤੇ ਕਢਵਾਉਣਾ"
                        else -> "Earnings & Instant Withdrawal"
                    },
                    subtitle = "Balance: ₹${(user?.walletBalance ?: 0.0).toInt()} • Instant UPI Payout",
                    onClick = { onEarningsClick() }
                )

                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))

                // Calls the same onEarningsClick as the wallet row; only the icon and labels
                // differ.
                ProfileMenuItem(
                    icon = Icons.Filled.History,
                    title = when (currentLanguage) {
                        AppLanguage.HINDI -> "कमाई का इतिहास"
                        AppLanguage.PUNJABI -> "ਕਮਾਈ ਦਾ ਇਤਿਹਾਸ"
                        else -> "Payout History & Tax Receipts"
                    },
                    subtitle = "View completed tasks and statement",
                    onClick = { onEarningsClick() }
                )
            }
        }
    }
}
