/*
 * Shows the user's account standing, their penalty list and the reports they filed, and offers a
 * way to file a general support report. safetyCenterScreen gets the view model through the
 * viewModel factory. It sends the report button to the ReportIssue route with GENERAL_REPORT and
 * SUPPORT_USER, which ReportIssueScreen turns into a report with no task. SafetyCenterScreen
 * observes two flows, the repository's standing and the view model's reports, and asks the
 * repository to refresh the standing once on entry. StandingCard maps the standing's tone to a
 * colour, a title and a description.
 */
package com.zaltero.ui.screens.safety

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.zaltero.data.repository.StandingRepository
import com.zaltero.domain.model.StandingTone
import com.zaltero.domain.model.UserStanding
import com.zaltero.ui.navigation.Screen
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.Slate500
import com.zaltero.ui.theme.StatusSuccessBg
import com.zaltero.ui.theme.ThemeRedPrimaryContainer
import com.zaltero.ui.theme.ThemeYellowPrimaryContainer
import com.zaltero.ui.viewmodel.SafetyViewModel

@Composable
fun safetyCenterScreen(navController: NavHostController) {
    // viewModel returns the instance scoped to the current ViewModelStoreOwner, so the
    // SafetyViewModel lambda runs only when no instance exists yet. The reports then survive
    // recomposition and configuration changes.
    SafetyCenterScreen(
        safetyViewModel = viewModel { SafetyViewModel() },
        onBack = { navController.popBackStack() },
        // Not about one task or person: the report goes to support.
        onReportIssue = { navController.navigate(Screen.ReportIssue.createRoute(GENERAL_REPORT, SUPPORT_USER)) }
    )
}

/** Account standing (strikes and penalty history), the reports this user filed, and a way to file one. */
@Composable
fun SafetyCenterScreen(
    safetyViewModel: SafetyViewModel,
    onBack: () -> Unit,
    onReportIssue: () -> Unit,
    standingRepository: StandingRepository = StandingRepository.getInstance()
) {
    // The repository is a parameter that defaults to the shared instance, so a caller can pass
    // another one. Both flows are collected as state, so each new value recomposes the list.
    val standing by standingRepository.standing.collectAsState()
    val reports by safetyViewModel.reports.collectAsState()
    // Keyed on Unit, the refresh runs once when the screen enters composition, not on every
    // recomposition. Until the refresh lands, the card shows the standing the repository already
    // held.
    LaunchedEffect(Unit) { standingRepository.refreshStanding() }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // Header, card, penalties and reports all sit in one LazyColumn, so they scroll together
        // as a single list.
        LazyColumn(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(8.dp)) {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                    Text("Safety Center", style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
                }
            }
            item { StandingCard(standing) }
            // Penalties are keyed by id, so ids must be unique within the list or LazyColumn
            // throws. An empty list adds no rows.
            items(standing.penalties, key = { it.id }) { p ->
                Text(
                    "Strike ${p.strikeNumber}: ${p.reason} (${p.date})",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            item {
                Button(
                    onClick = onReportIssue,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Primary)
                ) { Text("Report an issue", fontWeight = FontWeight.Bold) }
            }
            item {
                Text(
                    "Your reports",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                )
            }
            // An explicit placeholder row is needed because items over an empty list renders
            // nothing under the heading.
            if (reports.isEmpty()) {
                item { Text("No reports filed", color = Slate500, modifier = Modifier.padding(horizontal = 16.dp)) }
            }
            // The same key rule applies: report ids must be unique. status is shown as the raw
            // string it holds, with no mapping.
            items(reports, key = { it.id }) { r ->
                Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                    Text(r.category.displayName, fontWeight = FontWeight.SemiBold)
                    Text(r.details, color = Slate500, style = MaterialTheme.typography.bodySmall)
                    Text(r.status, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/**
 * Turns the standing's tone into one card. The when is an expression with no else, so any new tone
 * value must be handled here before the code compiles.
 */
@Composable
private fun StandingCard(standing: UserStanding) {
    // The same wording as the profile's standing item.
    val (color, title, description) = when (standing.tone) {
        // DISABLED prefers the standing's disabledReason and falls back to the same text
        // AccountSuspendedScreen shows.
        StandingTone.DISABLED -> Triple(
            ThemeRedPrimaryContainer, "Account Suspended",
            standing.disabledReason ?: "Account suspended due to 3 penalty strikes. Appeals available in Safety Center."
        )
        // The strike counts in the RED and YELLOW text are fixed by tone and not counted from
        // penalties, while daysUntilReset is filled in. A daysUntilReset of 12 reads "Resets in 12
        // days."
        StandingTone.RED -> Triple(
            ThemeRedPrimaryContainer, "Critical Standing (2/3 Strikes)",
            "2 penalties recorded. 1 more strike disables account for 30 days! Resets in ${standing.daysUntilReset} days."
        )
        StandingTone.YELLOW -> Triple(
            ThemeYellowPrimaryContainer, "Warning Standing (1/3 Strikes)",
            "1 penalty recorded. App theme shifted to Amber. Resets in ${standing.daysUntilReset} days."
        )
        // GREEN has no reset countdown, so daysUntilReset is not read here.
        StandingTone.GREEN -> Triple(
            StatusSuccessBg, "Clean Standing (0/3 Strikes)",
            "No cancellation penalties. Full marketplace access with verified trust score."
        )
    }
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = color)
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            Text(description, style = MaterialTheme.typography.bodySmall)
        }
    }
}
