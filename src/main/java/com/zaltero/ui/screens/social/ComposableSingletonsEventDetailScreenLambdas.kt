/*
 * Holds reusable composable lambdas for the event detail screen, each one a fixed label or icon.
 * Each is created once at top level, so every use shares the same instance instead of building a
 * new lambda on each recomposition. The RowScope-receiver ones fit the content slot of Material
 * buttons, and the plain ones fit title and icon slots.
 */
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

internal val RateEventDialogTitle: @Composable () -> Unit = { Text("Rate this event") }

/**
 * The second argument is the content description, so accessibility services announce "Scan to
 * Check In" even though the icon shows no text.
 */
internal val ScanCheckInIcon: @Composable () -> Unit =
    { Icon(Icons.Default.QrCodeScanner, "Scan to Check In") }

/**
 * Size and weight are set inline instead of through a typography style.
 */
internal val GlimpsesHeader: @Composable () -> Unit =
    { Text("Glimpses", fontSize = 16.sp, fontWeight = FontWeight.Bold) }

internal val LeaveEventLabel: @Composable RowScope.() -> Unit = { Text("Leave Event") }

internal val GoLiveLabel: @Composable RowScope.() -> Unit = { Text("Go Live") }

internal val CancelEventLabel: @Composable RowScope.() -> Unit = { Text("Cancel Event") }

internal val EndEventLabel: @Composable RowScope.() -> Unit = { Text("End Event") }

internal val WriteReviewLabel: @Composable RowScope.() -> Unit = { Text("Write a Review") }

internal val AcceptQuoteLabel: @Composable RowScope.() -> Unit = { Text("Accept") }

/**
 * Like the scan icon, the chat and join-requests icons carry a content description for
 * accessibility.
 */
internal val EventChatIcon: @Composable () -> Unit = { Icon(Icons.Default.Chat, "Event Chat") }

internal val RejectQuoteLabel: @Composable RowScope.() -> Unit = { Text("Reject") }

internal val CounterOfferFormTitle: @Composable () -> Unit = { Text("Counter Offer") }

internal val JoinRequestsIcon: @Composable () -> Unit = { Icon(Icons.Default.Group, "Join Requests") }

internal val SendOfferFormTitle: @Composable () -> Unit = { Text("Send an Offer") }
