package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// The lambdas `ComposableSingletons$EventDetailScreenKt` hands out: titles and icons (plain) and
// button labels (RowScope).

internal val ComposableSingletonsEventDetailScreenKt1: @Composable () -> Unit = { Text("Rate this event") }

internal val ComposableSingletonsEventDetailScreenKt12: @Composable () -> Unit =
    { Icon(Icons.Default.QrCodeScanner, "Scan to Check In") }

internal val ComposableSingletonsEventDetailScreenKt13: @Composable () -> Unit =
    { Text("Glimpses", fontSize = 16.sp, fontWeight = FontWeight.Bold) }

internal val ComposableSingletonsEventDetailScreenKt14: @Composable RowScope.() -> Unit = { Text("Leave Event") }

internal val ComposableSingletonsEventDetailScreenKt15: @Composable RowScope.() -> Unit = { Text("Go Live") }

internal val ComposableSingletonsEventDetailScreenKt16: @Composable RowScope.() -> Unit = { Text("Cancel Event") }

internal val ComposableSingletonsEventDetailScreenKt17: @Composable RowScope.() -> Unit = { Text("End Event") }

internal val ComposableSingletonsEventDetailScreenKt18: @Composable RowScope.() -> Unit = { Text("Write a Review") }

internal val ComposableSingletonsEventDetailScreenKt19: @Composable RowScope.() -> Unit = { Text("Accept") }

internal val ComposableSingletonsEventDetailScreenKt2: @Composable () -> Unit = { Icon(Icons.Default.Chat, "Event Chat") }

internal val ComposableSingletonsEventDetailScreenKt3: @Composable RowScope.() -> Unit = { Text("Reject") }

internal val ComposableSingletonsEventDetailScreenKt4: @Composable () -> Unit = { Text("Counter Offer") }

internal val ComposableSingletonsEventDetailScreenKt10: @Composable () -> Unit = { Icon(Icons.Default.Group, "Join Requests") }

internal val ComposableSingletonsEventDetailScreenKt11: @Composable () -> Unit = { Text("Send an Offer") }
