/*
 * Holds nineteen composable content values, some shared from elsewhere and some written inline,
 * each kept as a read-only property of a single object so one lambda instance serves every reader.
 * Values typed with a RowScope receiver are for row-based slots. Plain no-argument values are for
 * other slots, such as icons or titles.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object `ComposableSingletons$EventDetailScreenKt` {
    internal val lambda_1: @Composable () -> Unit = RateEventDialogTitle

    internal val lambda_2: @Composable () -> Unit = ScanCheckInIcon

    internal val lambda_3: @Composable () -> Unit = GlimpsesHeader

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so these values can be
     * passed directly as button contents.
     */
    internal val lambda_4: @Composable RowScope.() -> Unit = LeaveEventLabel

    internal val lambda_5: @Composable RowScope.() -> Unit = GoLiveLabel

    internal val lambda_6: @Composable RowScope.() -> Unit = CancelEventLabel

    internal val lambda_7: @Composable RowScope.() -> Unit = EndEventLabel

    internal val lambda_8: @Composable RowScope.() -> Unit = WriteReviewLabel

    internal val lambda_9: @Composable RowScope.() -> Unit = AcceptQuoteLabel

    internal val lambda_10: @Composable () -> Unit = EventChatIcon

    internal val lambda_11: @Composable RowScope.() -> Unit = RejectQuoteLabel

    internal val lambda_12: @Composable () -> Unit = CounterOfferFormTitle

    /**
     * Inline lambdas capture nothing, so each is built once when the object is created. "Close"
     * here is the icon's accessibility description.
     */
    internal val lambda_13: @Composable () -> Unit =
        { Icon(Icons.Default.Close, "Close", tint = Color.White) }

    internal val lambda_14: @Composable RowScope.() -> Unit =
        { Text("Close") }

    internal val lambda_15: @Composable () -> Unit =
        { Text("Pending Join Requests", color = Color.White) }

    /**
     * Only this label sets its own font size and weight.
     */
    internal val lambda_16: @Composable RowScope.() -> Unit =
        { Text("Download", fontSize = 16.sp, fontWeight = FontWeight.Bold) }

    internal val lambda_17: @Composable RowScope.() -> Unit =
        { Text("Cancel") }

    internal val lambda_18: @Composable () -> Unit = JoinRequestsIcon

    internal val lambda_19: @Composable () -> Unit = SendOfferFormTitle
}
