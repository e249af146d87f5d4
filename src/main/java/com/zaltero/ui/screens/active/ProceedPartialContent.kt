/*
 * Renders a notice showing how many helpers have joined out of those needed, a message that
 * mentions any refund, and a full-width button for locking the current team. The button does not
 * act by itself: it only sets the caller's showProceedPartialDialog state to true. The owner of
 * that state must show the dialog and reset the flag. ProceedButtonContent fills the button with a
 * black icon and text naming the team size.
 */
package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.RocketLaunch
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.slate300

@Composable
internal fun helperProgressNotice(
    refund: Double,
    currentCount: Int,
    needed: Int,
    showProceedPartialDialog: MutableState<Boolean>
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Filled.Bolt,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = primary
            )
            Spacer(modifier = Modifier.width(8.dp))
            // With currentCount 2 and needed 3 this reads "2 of 3 Helpers Joined". The counts are
            // not checked, so a count above needed is shown as given.
            Text(
                text = "$currentCount of $needed Helpers Joined",
                color = Color(0xFF34D399),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // A refund of 150.75 prints as ₹150 through toInt. A refund of zero or less uses the short
        // question with no refund sentence.
        Spacer(modifier = Modifier.height(4.dp))

        // A positive refund means the unfilled helper slots get paid back to the wallet
        val message = if (refund > 0.0) {
            "Ready to start? Lock your team now with $currentCount helper(s). ₹${refund.toInt()} will be refunded instantly to your wallet."
        } else {
            "Ready to start with $currentCount helper(s)?"
        }

        Text(
            text = message,
            color = slate300,
            fontSize = 12.sp,
            lineHeight = 16.sp
        )
        Spacer(modifier = Modifier.height(10.dp))
        Button(
            onClick = remember { { showProceedPartialDialog.value = true } },
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primary)
        ) {
            // The Button's content runs in a RowScope, so the icon, spacer and text sit side by
            // side.
            ProceedButtonContent(currentCount)
        }
    }
}

/**
 * The label uses currentCount alone, so a count of 1 reads "Lock Team of 1 Helpers".
 */
@Composable
private fun ProceedButtonContent(currentCount: Int) {
    Icon(
        imageVector = Icons.Filled.RocketLaunch,
        contentDescription = null,
        tint = Color.Black
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = "Lock Team of $currentCount Helpers",
        color = Color.Black,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}
