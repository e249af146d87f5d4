/*
 * Builds the social profile screen: a full-screen surface holding a lazy list that
 * socialProfileContent fills, plus two dialogs, one for the business profile and one for a support
 * concern. Dialog visibility, draft text and saving flags live in local Compose state. The list
 * and dialogs change that state only through setter lambdas passed down to them. Business mode is
 * read from the session manager as observed state, so the screen recomposes when it changes.
 * Confirm actions go to businessSetupConfirm and supportSubmit, which run on one coroutine scope
 * tied to this composition.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.collections.listOf

@Composable
fun SocialProfileScreen(
    user: com.zaltero.domain.model.User?,
    currentRole: com.zaltero.domain.model.UserRole,
    currentLanguage: com.zaltero.domain.model.AppLanguage,
    onRoleChanged: (com.zaltero.domain.model.UserRole) -> Unit,
    onEventClick: (String) -> Unit,
    onLogoutClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    sessionManager: com.zaltero.data.local.SessionManager = com.zaltero.data.local.SessionManager.getInstance()
) {
    // Calling collectAsState with no initial value means isBusinessMode() returns a StateFlow, so
    // its current value is shown from the first frame.
    val isBusinessMode by sessionManager.isBusinessMode().collectAsState()
    // These flags use remember rather than rememberSaveable, so an open dialog and any typed
    // support text are lost if the activity is recreated.
    var showBusinessSetupDialog by remember { mutableStateOf(false) }
    var showSupportDialog by remember { mutableStateOf(false) }
    var supportText by remember { mutableStateOf("") }
    var isSubmittingSupport by remember { mutableStateOf(false) }

    // Coroutines started in this scope are cancelled when the screen leaves composition, which
    // includes any business save or support submission still in flight.
    val coroutineScope = rememberCoroutineScope()

    Surface(
        modifier = modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // Only the top and bottom of the caller's padding are used, each with extra spacing added.
        // For example, a 24dp top inset and an 80dp bottom bar give 40dp at the top and 104dp at
        // the bottom.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                top = contentPadding.calculateTopPadding() + 16.dp,
                bottom = contentPadding.calculateBottomPadding() + 24.dp
            )
        ) {
            // Receives the dialog flags and their setters, so rows in the list can open either
            // dialog. The session manager is passed through for the content's own use.
            socialProfileContent(
                currentRole = currentRole,
                onRoleChanged = onRoleChanged,
                currentLanguage = currentLanguage,
                isBusinessMode = isBusinessMode,
                user = user,
                showBusinessSetupDialog = showBusinessSetupDialog,
                setShowBusinessSetupDialog = { showBusinessSetupDialog = it },
                sessionManager = sessionManager,
                showSupportDialog = showSupportDialog,
                setShowSupportDialog = { showSupportDialog = it },
                onLogoutClick = onLogoutClick
            )
        }

        // Business Registration Dialog
        if (showBusinessSetupDialog) {
            // These remember calls sit inside the if block, so the draft is dropped when the
            // dialog closes. On the next open it starts again from the user's saved business name
            // and logo, or from empty when there is no user or the field is null.
            var bizName by remember { mutableStateOf(user?.businessName ?: "") }
            var bizLogo by remember { mutableStateOf(user?.businessLogo ?: "") }
            var isSavingBusiness by remember { mutableStateOf(false) }
            // Tapping outside or pressing back always closes this dialog, whatever
            // isSavingBusiness holds.
            AlertDialog(
                onDismissRequest = { showBusinessSetupDialog = false },
                confirmButton = {
                    businessSetupConfirm(
                        scope = coroutineScope,
                        bizName = bizName,
                        bizLogo = bizLogo,
                        isSaving = isSavingBusiness,
                        setIsSaving = { isSavingBusiness = it },
                        setShowBusinessSetupDialog = { showBusinessSetupDialog = it },
                        sessionManager = sessionManager
                    )
                },
                dismissButton = {
                    businessSetupDismiss(
                        setShowBusinessSetupDialog = { showBusinessSetupDialog = it }
                    )
                },
                title = {
                    Text("Business Profile")
                },
                text = {
                    businessSetupText(
                        bizName = bizName,
                        bizLogo = bizLogo,
                        setBizName = { bizName = it },
                        setBizLogo = { bizLogo = it }
                    )
                },
                shape = RoundedCornerShape(16.dp),
                containerColor = Color(0xFF1E1E1E)
            )
        }
    }

    // Support Concern Dialog
    if (showSupportDialog) {
        // This dialog sits outside the Surface but still draws as its own window. While a
        // submission runs, both dismissal and the Cancel button are blocked, so the request cannot
        // be abandoned halfway through.
        AlertDialog(
            onDismissRequest = { if (!isSubmittingSupport) showSupportDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                       supportSubmit(
                           scope = coroutineScope,
                           sessionManager = sessionManager,
                           isSubmittingSupport = isSubmittingSupport,
                           setIsSubmittingSupport = { isSubmittingSupport = it },
                           supportText = supportText,
                           setShowSupportDialog = { showSupportDialog = it },
                           onSuccess = {
                               supportText = ""
                           }
                       )
                    },
                    enabled = !isSubmittingSupport && supportText.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    // The label depends on isSubmittingSupport, so it shows whether a send is in
                    // progress.
                    supportButtonLabel(isSubmittingSupport = isSubmittingSupport)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showSupportDialog = false },
                    enabled = !isSubmittingSupport
                ) {
                    Text("Cancel")
                }
            },
            title = {
                Text("Contact Support")
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(
                        text = "Please describe your concern. Our team will reach out to you within 24 hours.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    // The fixed 120dp height and maxLines of 5 limit only the visible lines, not
                    // the length of the text.
                    OutlinedTextField(
                        value = supportText,
                        onValueChange = { supportText = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(120.dp),
                        label = { Text("Your concern") },
                        maxLines = 5,
                        shape = RoundedCornerShape(12.dp)
                    )
                }
            }
        )
    }
}

/**
 * Stacks a bold value above a smaller, muted label, with both centred horizontally.
 */
@Composable
private fun StatItem(value: String, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Text(
            text = value,
            style = MaterialTheme.typography.titleMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold
            )
        )
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        )
    }
}

/**
 * Gives a 1dp border whose white fades from 20% to 5% alpha. With its default offsets, the linear
 * gradient runs from the top-left corner to the bottom-right.
 */
@Composable
private fun borderStrokeGlass() = androidx.compose.foundation.BorderStroke(
    1.dp,
    Brush.linearGradient(
        listOf(
            Color.White.copy(alpha = 0.2f),
            Color.White.copy(alpha = 0.05f)
        )
    )
)
