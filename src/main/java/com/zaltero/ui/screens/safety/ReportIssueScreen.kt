/*
 * Collects a report category and free-text details, passes them to SafetyViewModel.submitReport,
 * then leaves the screen. reportIssueScreen is the navigation entry point. It pulls taskId and
 * userId from the current back-stack entry, maps the GENERAL_REPORT value to a null task, and
 * makes both back and successful submission pop the back stack. ReportIssueScreen keeps the form
 * state locally and validates only on the submit click, so nothing reaches the view model until a
 * category is chosen and the details are non-blank.
 */
package com.zaltero.ui.screens.safety

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zaltero.domain.model.ReportCategory
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.StatusDanger
import com.zaltero.ui.viewmodel.SafetyViewModel

/** Route value for a report about no task; with [SUPPORT_USER] it files a support request. */
internal const val GENERAL_REPORT = "general"
/** The reported party the backend takes for support requests. */
internal const val SUPPORT_USER = "SYSTEM"

@Composable
fun reportIssueScreen(safetyVM: SafetyViewModel, navController: NavHostController) {
    // Arguments are read once per controller through remember, while this screen's entry is the
    // current one. If the entry or its arguments are missing, args is null and both ids fall back
    // to the defaults below.
    val args = remember(navController) { navController.currentBackStackEntry?.arguments }
    // A taskId of GENERAL_REPORT becomes null, so a report started from the Safety Center carries
    // no task. A missing userId becomes an empty string, not null, because the form takes a
    // non-null reported user.
    ReportIssueScreen(
        safetyViewModel = safetyVM,
        taskId = args?.getString("taskId")?.takeIf { it != GENERAL_REPORT },
        reportedUserId = args?.getString("userId").orEmpty(),
        onBack = { navController.popBackStack() },
        onSubmitted = { navController.popBackStack() }
    )
}

/** A category and details, filed through [SafetyViewModel.submitReport]. */
@Composable
fun ReportIssueScreen(
    safetyViewModel: SafetyViewModel,
    taskId: String?,
    reportedUserId: String,
    onBack: () -> Unit,
    onSubmitted: () -> Unit
) {
    // The three fields live in remember, so they survive recomposition but are lost once the
    // screen leaves composition. error holds the one validation message on show, or null.
    var category by remember { mutableStateOf<ReportCategory?>(null) }
    var details by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                Text("Report an issue", style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
            }
            Text("What happened?", fontWeight = FontWeight.SemiBold)
            // One row per ReportCategory entry, in declaration order. Choosing a row selects it
            // and also clears any pending error, so a stale "choose a category" message disappears
            // at once.
            ReportCategory.entries.forEach { c ->
                Row(
                    modifier = Modifier.fillMaxWidth().selectable(selected = category == c, onClick = { category = c; error = null }),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick is null because the enclosing row's selectable handles the tap,
                    // which makes the whole row one click target.
                    RadioButton(selected = category == c, onClick = null)
                    Text(c.displayName, modifier = Modifier.padding(start = 8.dp))
                }
            }
            // Any edit also clears the error, so a validation message stays only until the user
            // changes something.
            OutlinedTextField(
                value = details,
                onValueChange = { details = it; error = null },
                modifier = Modifier.fillMaxWidth().height(140.dp),
                label = { Text("Details") }
            )
            error?.let { Text(it, color = StatusDanger, style = MaterialTheme.typography.bodySmall) }
            Button(
                onClick = {
                    val chosen = category
                    when {
                        // The checks run in order and stop at the first failure: with no category
                        // and empty details, only the category message appears.
                        chosen == null -> error = "Please choose a category"
                        // isBlank rejects whitespace-only input such as three spaces. The text
                        // sent is trimmed, so "  late  " goes out as "late".
                        details.isBlank() -> error = "Please describe the issue"
                        else -> {
                            // onSubmitted runs as soon as submitReport returns, without waiting
                            // for any result, and the caller then pops the back stack.
                            safetyViewModel.submitReport(taskId, reportedUserId, chosen, details.trim())
                            onSubmitted()
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Primary)
            ) { Text("Submit report", fontWeight = FontWeight.Bold) }
        }
    }
}
