/*
 * Renders a full-screen suspension notice from the shared account standing held by
 * StandingRepository. The screen only reads the standing flow and recomposes when it changes. It
 * never refreshes the standing itself, so it shows whatever the repository last holds. Leaving the
 * screen is up to the caller, through the two callbacks: one opens the Safety Center and one logs
 * out.
 */
package com.zaltero.ui.screens.safety

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zaltero.data.repository.StandingRepository
import com.zaltero.ui.theme.Slate500
import com.zaltero.ui.theme.ThemeRedPrimary
import com.zaltero.ui.theme.ThemeRedPrimaryDark
import java.text.DateFormat
import java.util.Date

/** The gate a disabled account sees instead of the app: why, until when, and its two ways out. */
@Composable
fun AccountSuspendedScreen(onOpenSafetyCenter: () -> Unit, onLogout: () -> Unit) {
    // collectAsState with no initial value starts from the flow's current value, so the first
    // frame already shows the last known standing instead of an empty state.
    val standing by StandingRepository.getInstance().standing.collectAsState()
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // spacedBy with CenterVertically both keeps children 12dp apart and centres the whole
        // group vertically inside the padded area.
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Filled.Block, contentDescription = null, tint = ThemeRedPrimary, modifier = Modifier.size(72.dp))
            Text(
                "Account Suspended",
                color = ThemeRedPrimaryDark,
                style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold)
            )
            // A reason from the standing wins. When it is null, the stock three-strike text
            // appears, the same text StandingCard in the Safety Center falls back to.
            Text(
                standing.disabledReason ?: "Account suspended due to 3 penalty strikes. Appeals available in Safety Center.",
                textAlign = TextAlign.Center
            )
            // disabledUntil is read as epoch milliseconds for Date, and the line is left out
            // entirely when it is null. DateFormat's default date instance uses the device locale
            // and time zone and prints only the day, not the time.
            standing.disabledUntil?.let {
                Text("Suspended until ${DateFormat.getDateInstance().format(Date(it))}", color = Slate500)
            }
            Button(
                onClick = onOpenSafetyCenter,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = ThemeRedPrimary)
            ) { Text("Open Safety Center", fontWeight = FontWeight.Bold) }
            OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) { Text("Log out") }
        }
    }
}
