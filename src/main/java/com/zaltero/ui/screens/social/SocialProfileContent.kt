/*
 * Builds the social profile tab as lazy-list items and adapts plain value-and-setter pairs into
 * state holders for the business-setup and support dialogs. socialProfileContent only adds items.
 * The caller keeps the dialogs' show flags and passes them in, and the buttons here flip them
 * through the setters. The small composables and supportSubmit wrap each pair in SetterState
 * before handing it to the SocialProfile*, SupportSubmitAction and submitButtonLabel pieces, and
 * invoke the returned result at once. A SetterState read returns the value it was built with, so
 * fresh values appear only after the caller recomposes and builds a new holder.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.zaltero.data.local.SessionManager
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.components.RoleSwitch
import kotlinx.coroutines.CoroutineScope

/** The social profile list: who I am, role switch, business mode, support and logout. */
internal fun LazyListScope.socialProfileContent(
    currentRole: UserRole,
    onRoleChanged: (UserRole) -> Unit,
    currentLanguage: AppLanguage,
    isBusinessMode: Boolean,
    user: User?,
    showBusinessSetupDialog: Boolean,
    setShowBusinessSetupDialog: (Boolean) -> Unit,
    sessionManager: SessionManager,
    showSupportDialog: Boolean,
    setShowSupportDialog: (Boolean) -> Unit,
    onLogoutClick: () -> Unit,
) {
    item {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(64.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)), contentAlignment = Alignment.Center) {
                // The avatar falls back in order: the photo URL if it is not blank, else the
                // upper-cased first letter of the name, else "?" when there is no user.
                val photo = user?.profilePhotoUrl.orEmpty()
                if (photo.isNotBlank()) {
                    AsyncImage(model = photo, contentDescription = "Profile photo", modifier = Modifier.size(64.dp), contentScale = ContentScale.Crop)
                } else {
                    // For example, a user named "ana" with no photo shows "A", and a null user
                    // shows "?".
                    Text(user?.name?.take(1)?.uppercase() ?: "?", fontSize = 24.sp, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.width(16.dp))
            Column {
                // Without a user the header still shows, with "Guest" and an empty phone line.
                Text(user?.name ?: "Guest", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(user?.phone.orEmpty(), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
    item {
        RoleSwitch(
            currentRole = currentRole,
            onRoleChanged = onRoleChanged,
            currentLanguage = currentLanguage,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
    }
    item {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The logo needs both business mode on and a non-blank URL; otherwise the
                // storefront icon stands in. A logo stored while the mode is off therefore stays
                // hidden.
                val logo = user?.businessLogo.orEmpty()
                if (isBusinessMode && logo.isNotBlank()) {
                    AsyncImage(model = logo, contentDescription = "Business Logo", modifier = Modifier.size(40.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                } else {
                    Icon(Icons.Default.Storefront, contentDescription = null)
                }
                Spacer(Modifier.width(12.dp))
                Text(
                    if (isBusinessMode) "Business Mode: ${user?.businessName.orEmpty()}" else "Business Mode is off",
                    fontWeight = FontWeight.SemiBold
                )
            }
            Text(
                "Businesses can offer stalls, ads and sponsorships at events nearby.",
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The button is disabled while the dialog is open, so repeated taps cannot request it
            // again. The flag itself belongs to the caller.
            Button(onClick = { setShowBusinessSetupDialog(true) }, enabled = !showBusinessSetupDialog) {
                Text(if (isBusinessMode) "Edit Business Profile" else "Enable Business Mode")
            }
        }
    }
    item {
        ListItem(
            modifier = Modifier.padding(horizontal = 8.dp),
            leadingContent = { Icon(Icons.Default.SupportAgent, contentDescription = null) },
            headlineContent = { Text("Contact Support") },
            trailingContent = {
                OutlinedButton(onClick = { setShowSupportDialog(true) }, enabled = !showSupportDialog) { Text("Write to us") }
            }
        )
    }
    item {
        // Logging out is delegated entirely to onLogoutClick. The error colour only marks the
        // action as destructive.
        OutlinedButton(
            onClick = onLogoutClick,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
        ) {
            Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text("Log out")
        }
    }
}

/** The business dialog's save button: SocialProfileSaveButtonContent over the dialog's values. */
@Composable
internal fun businessSetupConfirm(
    scope: CoroutineScope,
    bizName: String,
    bizLogo: String,
    isSaving: Boolean,
    setIsSaving: (Boolean) -> Unit,
    setShowBusinessSetupDialog: (Boolean) -> Unit,
    sessionManager: SessionManager,
) {
    // The name and logo holders get no-op setters, so any writes through them are dropped. The
    // dialog flag always reads true, and its writes go to setShowBusinessSetupDialog. The trailing
    // () invokes whatever SocialProfileSaveButtonContent returns.
    SocialProfileSaveButtonContent(
        coroutineScope = scope,
        businessName = SetterState(bizName) {},
        isSaving = SetterState(isSaving, setIsSaving),
        sessionManager = sessionManager,
        businessLogo = SetterState(bizLogo) {},
        showBusinessSetupDialog = SetterState(true, setShowBusinessSetupDialog),
    )()
}

@Composable
internal fun businessSetupDismiss(setShowBusinessSetupDialog: (Boolean) -> Unit) {
    // The flag always reads true here, so closing works only through writes that reach the setter.
    SocialProfileCancelButtonContent(SetterState(true, setShowBusinessSetupDialog))()
}

@Composable
internal fun businessSetupText(bizName: String, bizLogo: String, setBizName: (String) -> Unit, setBizLogo: (String) -> Unit) {
    // Unlike the save button, both fields get real setters, so typing in the form reaches the
    // caller's state.
    SocialProfileFormContent(businessName = SetterState(bizName, setBizName), businessLogo = SetterState(bizLogo, setBizLogo))
}

/** Sends the support text as a ticket; onSuccess runs when the sent draft is cleared. */
internal fun supportSubmit(
    scope: CoroutineScope,
    sessionManager: SessionManager,
    isSubmittingSupport: Boolean,
    setIsSubmittingSupport: (Boolean) -> Unit,
    supportText: String,
    setShowSupportDialog: (Boolean) -> Unit,
    onSuccess: () -> Unit,
) {
    // Any write to the supportText holder discards the written value and runs onSuccess instead.
    // The submitting flag and the dialog flag forward their writes to the caller's setters.
    SupportSubmitAction(
        coroutineScope = scope,
        isSubmittingSupport = SetterState(isSubmittingSupport, setIsSubmittingSupport),
        sessionManager = sessionManager,
        supportText = SetterState(supportText) { onSuccess() },
        showSupportDialog = SetterState(true, setShowSupportDialog),
    )()
}

@Composable
internal fun RowScope.supportButtonLabel(isSubmittingSupport: Boolean) {
    // submitButtonLabel returns a function on RowScope, and applying it to this passes the
    // button's row through. The holder's setter is a no-op, so the label can only read the flag.
    submitButtonLabel(SetterState(isSubmittingSupport) {})(this)
}

/** A MutableState face for a value and its setter, for the pieces that take state holders. */
internal class SetterState<T>(private val current: T, private val set: (T) -> Unit) : MutableState<T> {
    /**
     * get returns the value captured at construction, and set forwards to the setter without
     * changing that value. Reading right after a write therefore still gives the old value. For
     * example, setting value to true on SetterState(false, f) calls f(true), yet value still reads
     * false.
     */
    override var value: T
        get() = current
        set(newValue) = set(newValue)

    /**
     * Destructuring a holder yields the captured value and the raw setter, which is the same shape
     * MutableState destructures to.
     */
    override fun component1(): T = current
    override fun component2(): (T) -> Unit = set
}
