/*
 * Picks the join button's text from two flags. A pending request shows "Requested" whatever isOpen
 * is; otherwise an open event shows "Join" and a closed one shows "Request to Join".
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class JoinButtonLabel(
    private val isOpen: Boolean,
    private val joinRequested: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        buttonScope: RowScope,
    ) {
        // joinRequested is read during composition, so flipping it recomposes this text, while
        // isOpen is fixed for each instance.
        Text(
            text = if (joinRequested.value) "Requested" else if (isOpen) "Join" else "Request to Join",
            fontSize = 15.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}
