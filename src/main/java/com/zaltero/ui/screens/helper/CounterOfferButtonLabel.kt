package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable

/** Label of the button that opens the counter-offer sheet. */
internal val CounterOfferButtonLabel: @Composable (RowScope.() -> Unit) =
    { Text("Counter Offer", fontWeight = FontWeight.Bold) }
