/*
 * Shows an intro layer over the social side: a dark translucent scrim that blocks input to what
 * lies beneath, with a centred title, three feature lines and a button that calls onDismiss.
 * Nothing here records that the intro was seen, so whether it shows again is up to the caller.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** First visit to the social side: what it offers, and a button that dismisses the overlay. */
@Composable
fun SocialIntroOverlay(onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    // The size comes only from the passed modifier. The scrim covers the screen only if the caller
    // gives it full-size bounds.
    Box(
        // Swallows taps so nothing underneath reacts while the intro shows
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.85f))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {},
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Welcome to Social", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            // Each line is its own centred Text, so adding a feature point means adding one more
            // string to this list.
            listOf(
                "See events and news happening around you",
                "Join events, amplify the ones you like, and chat with people",
                "Post news or host your own event with the + button"
            ).forEach { Text(it, color = Color.White.copy(alpha = 0.85f), textAlign = TextAlign.Center) }
            Spacer(Modifier.height(12.dp))
            // This button is the only way out, because the click handler on the scrim ignores taps
            // everywhere else.
            Button(onClick = onDismiss, shape = RoundedCornerShape(14.dp), modifier = Modifier.fillMaxWidth()) {
                Text("Let's go")
            }
        }
    }
}
