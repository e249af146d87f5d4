/*
 * Renders a tappable card in a lazy list that shows the current account standing held in a shared
 * repository. The composable collects the repository's standing state, so any change recomposes
 * the card with new colors and text. The standing's tone selects one of four sets of container
 * color, border color, text color, title and description. Those values are destructured from a
 * plain list and cast back to Color or String where they are used. Tapping anywhere on the card
 * calls the supplied click callback.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Profile list item showing the user's account standing; tapping it opens the Safety Center.
 */
internal class ProfileStandingItem(
    private val onSafetyClick: () -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Calling collectAsState with no initial value means the standing holds a current value at
        // all times, and this composable recomposes whenever that value changes.
        val standing = com.zaltero.data.repository.StandingRepository.getInstance().standing
            .collectAsState()
        // The tone is read again on every recomposition, so a new standing switches the palette
        // and wording straight away.
        val tone = standing.value.tone
        // Entries: container color, border color, text color, title, description
        val (bgColor, borderColor, textColor, title, description) = when (tone) {
            // DISABLED uses the same red palette as RED; only the title and description differ.
            com.zaltero.domain.model.StandingTone.DISABLED -> listOf(
                com.zaltero.ui.theme.themeRedPrimaryContainer,
                com.zaltero.ui.theme.themeRedPrimary.copy(alpha = 0.4f),
                com.zaltero.ui.theme.themeRedPrimaryDark,
                "Account Suspended",
                "Account suspended due to 3 penalty strikes. Appeals available in Safety Center."
            )
            // The description reads daysUntilReset from the current value; for example, 12 gives
            // "Resets in 12 days."
            com.zaltero.domain.model.StandingTone.RED -> listOf(
                com.zaltero.ui.theme.themeRedPrimaryContainer,
                com.zaltero.ui.theme.themeRedPrimary.copy(alpha = 0.4f),
                com.zaltero.ui.theme.themeRedPrimaryDark,
                "Critical Standing (2/3 Strikes)",
                "2 penalties recorded. 1 more strike disables account for 30 days! Resets in ${standing.value.daysUntilReset} days."
            )
            // The yellow branch builds its reset countdown the same way as the red one, using the
            // current daysUntilReset value.
            com.zaltero.domain.model.StandingTone.YELLOW -> listOf(
                com.zaltero.ui.theme.themeYellowPrimaryContainer,
                com.zaltero.ui.theme.themeYellowPrimary.copy(alpha = 0.4f),
                com.zaltero.ui.theme.themeYellowPrimaryDark,
                "Warning Standing (1/3 Strikes)",
                "1 penalty recorded. App theme shifted to Amber. Resets in ${standing.value.daysUntilReset} days."
            )
            else -> listOf(
                com.zaltero.ui.theme.statusSuccessBg,
                com.zaltero.ui.theme.statusSuccess.copy(alpha = 0.3f),
                com.zaltero.ui.theme.statusSuccess,
                "Clean Standing (0/3 Strikes)",
                "No cancellation penalties. Full marketplace access with verified trust score."
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
        // The padding comes before shadow and clickable, so the 16dp outer margin is neither
        // shadowed nor tappable. The shadow uses the same 16dp rounded shape as the card so its
        // outline matches the card's corners.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .shadow(2.dp, RoundedCornerShape(16.dp))
                .clickable { onSafetyClick() },
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = bgColor as Color),
            border = BorderStroke(1.dp, borderColor as Color)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The same warning icon is shown for every tone, and only its tint changes. With a
                // null content description, the title text carries the meaning for accessibility.
                Icon(
                    imageVector = Icons.Default.Warning,
                    contentDescription = null,
                    tint = textColor as Color,
                    modifier = Modifier.size(20.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))
                // The column takes the width left over after the icon and the 12dp spacer.
                Column(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = title as String,
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = textColor as Color,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(2.dp))
                    // The description always uses the secondary text color at 10sp. Only the title
                    // and icon take the tone's text color.
                    Text(
                        text = description as String,
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = com.zaltero.ui.theme.textSecondary,
                            fontSize = 10.sp
                        )
                    )
                }
            }
        }
    }
}
