/*
 * Draws a preview strip for an image picked but not yet sent: a cropped thumbnail built from the
 * pending image string, two lines of hint text and a close button. The close button's handler sets
 * that same state to null, which the caller can use to drop this row.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.ui.theme.slate400

/**
 * The row reads pendingImageBase64 while composing, so any change to that state recomposes it; the
 * state is passed in and never owned here.
 */
internal class AttachmentRow(
    private val pendingImageBase64: MutableState<String?>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The pending string goes straight in as imageUrl; clip comes after size, so the 48 dp
            // square gets 8 dp rounded corners, and Crop fills the square rather than
            // letterboxing.
            ChatImageView(
                imageUrl = pendingImageBase64.value,
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
                contentDescription = "Attached thumbnail"
            )
            Spacer(Modifier.width(10.dp))
            // Weight 1f gives the text column all the width left after the 48 dp thumbnail, the 10
            // dp gap and the 28 dp button, which pushes the button to the row's end.
            Column(Modifier.weight(1f)) {
                Text(
                    "📷 Photo Attached",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // Hint shown in the muted slate colour, one size smaller than the bold header
                // above it.
                Text(
                    "Add an optional caption below and hit Send",
                    color = slate400,
                    fontSize = 11.sp
                )
            }
            // The clear handler is created once and kept across recompositions.
            IconButton(
                onClick = remember { ClearAttachment(pendingImageBase64) },
                modifier = Modifier.size(28.dp)
            ) {
                Text(
                    "✕",
                    color = slate400,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
