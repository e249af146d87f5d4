/*
 * Builds the profile tab as a lazy list of sections followed by dialogs, each shown while its
 * remembered Boolean flag is true; the sections set the flags and the dialogs clear them. Editable
 * values live in remembered MutableStates. Those seeded from currentUser are keyed on the matching
 * field or on the dialog flag, so they re-seed when the server value changes or when a dialog
 * opens. Saved addresses and the theme mode are read from and written to a local settings store.
 * Network work runs on the screen's coroutine scope through action objects that are built here and
 * handed the states they update.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AddTask
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.zaltero.data.local.AppThemeMode
import com.zaltero.data.local.SessionManager
import com.zaltero.data.local.THEME_MODE_KEY
import com.zaltero.data.local.createSettings
import com.zaltero.data.location.AppLocationHelper
import com.zaltero.data.remote.ApiClient
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.ZalteroPlatform
import com.zaltero.ui.components.rememberImagePicker
import com.zaltero.ui.components.rememberQrScanner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Settings keys under which the home and work address texts are stored.
 */
private const val HOME_ADDRESS_KEY = "home_address"
private const val WORK_ADDRESS_KEY = "work_address"

/**
 * Profile tab: photo, role, standing, earnings and UPI, helper preferences or task management,
 * saved addresses, app preferences, support, account deletion and log out. The dialogs are drawn
 * below the list and opened by the flags the sections set.
 */
@Composable
fun ProfileScreen(
    currentUser: User?,
    currentRole: UserRole,
    currentLanguage: AppLanguage,
    onRoleChange: (UserRole) -> Unit,
    onLanguageChange: (AppLanguage) -> Unit,
    onViewEarnings: () -> Unit,
    onSafetyCenter: () -> Unit,
    onNotificationsTap: () -> Unit,
    onCreateTask: () -> Unit,
    onLogout: () -> Unit,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // Jobs launched from this scope are cancelled when ProfileScreen leaves composition, which
    // includes any upload or save still in progress.
    val coroutineScope = rememberCoroutineScope()
    val sessionManager = remember { SessionManager.instance }
    // Saved addresses live in the session's settings store
    val settings = remember { createSettings() }

    // Keyed on the server's photo URL, so a new value from upstream replaces any locally set URL.
    // Between those changes the upload coroutine can set it so the new photo shows at once.
    val localProfilePhotoUrl = remember(currentUser?.profilePhotoUrl) { mutableStateOf(currentUser?.profilePhotoUrl.orEmpty()) }
    val isUploadingAvatar = remember { mutableStateOf(false) }
    // An empty pick returns without doing anything. Otherwise the uploading flag is set before the
    // launch, which disables the avatar tap and the Change Photo button straight away.
    val pickAvatar = rememberImagePicker { images ->
        val picked = images.firstOrNull() ?: return@rememberImagePicker
        isUploadingAvatar.value = true
        val s3url = Ref.ObjectRef<String>().apply { element = picked }
        coroutineScope.launch { PickProfileCoroutine(s3url, sessionManager, localProfilePhotoUrl, isUploadingAvatar).run() }
    }

    // Keyed on the server's UPI id; the input text, panel state and saving flag are separate so
    // that typing does not touch the saved value.
    val savedUpiIdState = remember(currentUser?.upiId) { mutableStateOf(currentUser?.upiId.orEmpty()) }
    val upiInputTextState = remember { mutableStateOf("") }
    val isUpiExpandedState = remember { mutableStateOf(false) }
    val isSavingUpiState = remember { mutableStateOf(false) }
    // A UPI QR holds "upi://pay?pa=<id>&..."; anything else is taken as the id itself
    val qrScanner = rememberQrScanner { code ->
        upiInputTextState.value = Regex("pa=([^&]+)").find(code)?.groupValues?.get(1) ?: code
    }

    // One saving flag is shared by the radius and category dialogs; each dialog's Save button is
    // disabled while it is true.
    val isSavingPrefs = remember { mutableStateOf(false) }
    val showRadiusDialog = remember { mutableStateOf(false) }
    // Keyed on the dialog flag, so each opening re-seeds the field from the user and drops unsaved
    // edits. A user with no radius gets "10".
    val radiusText = remember(showRadiusDialog.value) { mutableStateOf((currentUser?.operatingRadius ?: 10).toString()) }
    val showCategoriesDialog = remember { mutableStateOf(false) }
    // Re-seeded in the same way on every opening; a null category list becomes an empty set.
    val selectedCategories = remember(showCategoriesDialog.value) { mutableStateOf(currentUser?.preferredCategories.orEmpty().toSet()) }

    // Both addresses are read once, when the screen is first composed, and default to empty text,
    // which the rows show as "Not set".
    val homeAddress = remember { mutableStateOf(settings.getString(HOME_ADDRESS_KEY, "")) }
    val workAddress = remember { mutableStateOf(settings.getString(WORK_ADDRESS_KEY, "")) }
    val showAddressDialog = remember { mutableStateOf(false) }
    // Holds "HOME" or "WORK". The save handler treats any value other than "WORK" as home.
    val editingAddressType = remember { mutableStateOf("HOME") }
    val addressInputText = remember { mutableStateOf("") }
    val isDetectingGps = remember { mutableStateOf(false) }

    val showSupportDialog = remember { mutableStateOf(false) }
    val supportText = remember { mutableStateOf("") }
    // While a submission is running, a tap outside the support dialog does not close it.
    val isSubmittingSupport = remember { mutableStateOf(false) }

    val showDeleteAccountDialog = remember { mutableStateOf(false) }
    val showDeleteErrorDialog = remember { mutableStateOf(false) }
    val deleteReason = remember { mutableStateOf("") }
    val isDeleting = remember { mutableStateOf(false) }

    val showLanguageDialog = remember { mutableStateOf(false) }
    val showThemeDialog = remember { mutableStateOf(false) }
    // The stored mode name is turned back into an entry with valueOf. When nothing is stored it
    // falls back to the SYSTEM name. The theme dialog writes mode.name, so a saved choice comes
    // back as the same entry.
    val themeMode = remember { mutableStateOf(AppThemeMode.valueOf(settings.getString(THEME_MODE_KEY, AppThemeMode.SYSTEM.name))) }

    // The list padding matches the home tab: the scaffold's insets plus 8dp at the top and 24dp at
    // the bottom.
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(
            top = contentPadding.calculateTopPadding() + 8.dp,
            bottom = contentPadding.calculateBottomPadding() + 24.dp
        )
    ) {
        item {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // An 88dp circle clipped before the background and the tap target, so both follow
                // the round shape; taps are ignored during an upload.
                Box(
                    modifier = Modifier
                        .size(88.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primaryContainer)
                        .clickable(enabled = !isUploadingAvatar.value) { pickAvatar() },
                    contentAlignment = Alignment.Center
                ) {
                    if (localProfilePhotoUrl.value.isNotBlank()) {
                        // Server-relative paths are resolved against the API base URL
                        val photoUrl = localProfilePhotoUrl.value.let { if (it.startsWith("/api/")) ApiClient.baseUrl.dropLast(1) + it else it }
                        AsyncImage(model = photoUrl, contentDescription = "Profile photo", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    } else {
                        ComposableSingletonsProfileScreenKt.lambda_28()
                    }
                    // The spinner is drawn last in the Box, so it sits over either the photo or
                    // the placeholder.
                    if (isUploadingAvatar.value) CircularProgressIndicator(modifier = Modifier.size(32.dp), strokeWidth = 2.dp)
                }
                Spacer(Modifier.height(8.dp))
                // With no user, the header reads "Guest", and the standing line reads "★ 5.0 • 0
                // tasks done".
                Text(currentUser?.name ?: "Guest", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Text(currentUser?.phone.orEmpty(), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(
                    "★ ${currentUser?.rating ?: 5.0} • ${currentUser?.completedTasks ?: 0} tasks done",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                TextButton(onClick = pickAvatar, enabled = !isUploadingAvatar.value) { Text("Change Photo") }
            }
        }
        item {
            // The top bar's role switch shows every role; this is the profile's mode toggle
            val otherRole = if (currentRole == UserRole.HELPER) UserRole.REQUESTER else UserRole.HELPER
            // Any role other than HELPER switches to HELPER, and HELPER switches to REQUESTER; the
            // title and subtitle follow the target role.
            ProfileMenuItem(
                Icons.Filled.SwapHoriz,
                if (otherRole == UserRole.HELPER) "Switch to Helper Mode" else "Switch to Requester Mode",
                if (otherRole == UserRole.HELPER) "Earn by running errands nearby" else "Post tasks and get help"
            ) { onRoleChange(otherRole) }
        }
        // The standing entry is a content lambda called with this item's scope.
        item { ProfileStandingItem(onSafetyCenter)(this) }
        // Called directly in the list builder rather than inside item, and given the UPI states,
        // scanner, scope and session it needs.
        profileEarningsItem(
            currentLanguage, currentUser, onViewEarnings, savedUpiIdState, upiInputTextState,
            isUpiExpandedState, qrScanner, coroutineScope, isSavingUpiState, sessionManager
        )
        // Helpers see their radius and category preferences, which open the two preference dialogs
        // through the flags passed in; everyone else sees task management.
        if (currentRole == UserRole.HELPER) {
            item { WorkVehiclePreferencesItem(currentLanguage, currentUser, showRadiusDialog, showCategoriesDialog) }
        } else {
            item { TaskManagementSection(currentLanguage, onCreateTask)(this) }
        }
        item {
            Spacer(Modifier.height(16.dp))
            ProfileSectionTitle("Saved Addresses")
            ProfileCard {
                // Blank or empty addresses show the "Not set" hint in place of the text.
                ProfileMenuItem(Icons.Filled.Home, "Home Address", homeAddress.value.ifBlank { "Not set - Tap to add" }) {
                    // The action built from the editing type, the home address and the input runs
                    // before the flag opens the dialog; the work row does the same with the work
                    // address.
                    SelectHomeAddressOption2(editingAddressType, homeAddress, addressInputText)()
                    showAddressDialog.value = true
                }
                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
                ProfileMenuItem(Icons.Filled.Work, "Work Address", workAddress.value.ifBlank { "Not set - Tap to add" }) {
                    SelectWorkAddressOption(editingAddressType, workAddress, addressInputText)()
                    showAddressDialog.value = true
                }
            }
        }
        item { PreferencesSection(currentLanguage, currentRole, onNotificationsTap, showLanguageDialog, themeMode, showThemeDialog)(this) }
        item {
            Spacer(Modifier.height(16.dp))
            ProfileSectionTitle("Help & Account")
            ProfileCard {
                // The support dialog is opened by an action object that holds only its flag.
                ProfileMenuItem(Icons.Filled.SupportAgent, "Contact Support", "Raise a ticket with our team", ShowSupportDialogAction(showSupportDialog))
                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
                ProfileMenuItem(Icons.Filled.DeleteForever, "Delete Account", "Permanently remove your account and data") {
                    showDeleteAccountDialog.value = true
                }
            }
            // Log out calls onLogout directly, with no confirmation step.
            OutlinedButton(
                onClick = onLogout,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                content = ComposableSingletonsProfileScreenKt.lambda_27
            )
        }
    }

    // All dialogs are composed after the list at the root of ProfileScreen; each shows while its
    // flag is true and disappears when the flag is cleared.
    if (showRadiusDialog.value) {
        AlertDialog(
            onDismissRequest = DismissRadiusDialogClick(isSavingPrefs, showRadiusDialog),
            title = ComposableSingletonsProfileScreenKt.lambda_2,
            text = {
                OutlinedTextField(
                    value = radiusText.value,
                    onValueChange = RadiusTextFilter(radiusText),
                    label = ComposableSingletonsProfileScreenKt.lambda_3,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            },
            confirmButton = {
                Button(
                    onClick = SaveRadiusClick(coroutineScope, radiusText, isSavingPrefs, currentUser, showRadiusDialog),
                    enabled = !isSavingPrefs.value,
                    content = { SaveButtonContent(isSavingPrefs)(this) }
                )
            },
            dismissButton = {
                TextButton(onClick = DismissRadiusDialogClick(isSavingPrefs, showRadiusDialog), content = ComposableSingletonsProfileScreenKt.lambda_7)
            }
        )
    }

    if (showCategoriesDialog.value) {
        // Remembered inside the if block, so the visible category names are computed again each
        // time the dialog enters composition.
        val allCategories = remember { TaskCategory.entries.filter { it.isVisible }.map { it.name } }
        AlertDialog(
            onDismissRequest = CategoriesDialogDismiss(isSavingPrefs, showCategoriesDialog),
            title = ComposableSingletonsProfileScreenKt.lambda_4,
            text = { LazyColumn(modifier = Modifier.heightIn(max = 360.dp), content = CategoryListContent(allCategories, selectedCategories)) },
            confirmButton = {
                Button(
                    onClick = SaveCategoriesClick(coroutineScope, isSavingPrefs, currentUser, selectedCategories, showCategoriesDialog),
                    enabled = !isSavingPrefs.value
                ) { SaveButtonLabel(isSavingPrefs)(this) }
            },
            dismissButton = {
                TextButton(onClick = CategoriesDialogDismiss(isSavingPrefs, showCategoriesDialog), content = ComposableSingletonsProfileScreenKt.lambda_8)
            }
        )
    }

    // The save handler trims the input, for example "  MG Road " to "MG Road". It writes the
    // result to the edited state and to the key that matches the editing type, then closes the
    // dialog. Blank input never gets here, because Save is disabled for it.
    if (showAddressDialog.value) {
        AddressDialog(
            editingAddressType, homeAddress, workAddress, addressInputText, isDetectingGps,
            onSave = {
                val target = if (editingAddressType.value == "WORK") workAddress else homeAddress
                target.value = addressInputText.value.trim()
                settings.putString(if (editingAddressType.value == "WORK") WORK_ADDRESS_KEY else HOME_ADDRESS_KEY, target.value)
                showAddressDialog.value = false
                ZalteroPlatform.showToast("Address saved")
            },
            onDismiss = { showAddressDialog.value = false }
        )
    }

    // Submit is enabled only when no submission is running and the text is not blank.
    if (showSupportDialog.value) {
        AlertDialog(
            onDismissRequest = { if (!isSubmittingSupport.value) showSupportDialog.value = false },
            title = ComposableSingletonsProfileScreenKt.lambda_10,
            text = {
                OutlinedTextField(
                    value = supportText.value,
                    onValueChange = { supportText.value = it },
                    label = ComposableSingletonsProfileScreenKt.lambda_21,
                    minLines = 3
                )
            },
            confirmButton = {
                Button(
                    onClick = SupportSubmitAction(coroutineScope, isSubmittingSupport, sessionManager, supportText, showSupportDialog),
                    enabled = !isSubmittingSupport.value && supportText.value.isNotBlank()
                ) {
                    // While sending, a small spinner takes the place of the Submit label.
                    if (isSubmittingSupport.value) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp) else Text("Submit")
                }
            },
            dismissButton = { TextButton(onClick = { showSupportDialog.value = false }, content = ComposableSingletonsProfileScreenKt.lambda_18) }
        )
    }

    // The delete action is given onLogout and both flags, so it can close this dialog and,
    // depending on the result, either log out or open the error dialog.
    if (showDeleteAccountDialog.value) {
        AlertDialog(
            onDismissRequest = HideDeleteAccountDialog(showDeleteAccountDialog),
            title = ComposableSingletonsProfileScreenKt.lambda_12,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    ComposableSingletonsProfileScreenKt.lambda_29()
                    OutlinedTextField(
                        value = deleteReason.value,
                        onValueChange = DeleteReasonChange(deleteReason),
                        label = ComposableSingletonsProfileScreenKt.lambda_23
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = DeleteAccountClick(coroutineScope, isDeleting, onLogout, deleteReason, showDeleteAccountDialog, showDeleteErrorDialog),
                    enabled = !isDeleting.value,
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                ) { with(DeleteButtonContent(isDeleting)) { Content() } }
            },
            dismissButton = { TextButton(onClick = HideDeleteAccountDialog(showDeleteAccountDialog), content = ComposableSingletonsProfileScreenKt.lambda_19) }
        )
    }

    // Both an outside tap and the single button only clear the flag; nothing is retried.
    if (showDeleteErrorDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteErrorDialog.value = false },
            title = ComposableSingletonsProfileScreenKt.lambda_20,
            text = ComposableSingletonsProfileScreenKt.lambda_13,
            confirmButton = { TextButton(onClick = { showDeleteErrorDialog.value = false }, content = ComposableSingletonsProfileScreenKt.lambda_14) }
        )
    }

    // Lists every language. HINDI and PUNJABI get their own labels, and any other entry is
    // labelled English.
    if (showLanguageDialog.value) {
        AlertDialog(
            onDismissRequest = { showLanguageDialog.value = false },
            title = ComposableSingletonsProfileScreenKt.lambda_15,
            text = {
                Column {
                    AppLanguage.entries.forEach { language ->
                        ChoiceRow(
                            label = when (language) {
                                AppLanguage.HINDI -> "हिन्दी"
                                AppLanguage.PUNJABI -> "ਪੰਜਾਬੀ"
                                else -> "English"
                            },
                            selected = language == currentLanguage
                        ) {
                            // Picking a language reports it upward and closes the dialog; the
                            // radio marks follow currentLanguage, not a local copy.
                            onLanguageChange(language)
                            showLanguageDialog.value = false
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showLanguageDialog.value = false }, content = ComposableSingletonsProfileScreenKt.lambda_16) }
        )
    }

    if (showThemeDialog.value) {
        AlertDialog(
            onDismissRequest = { showThemeDialog.value = false },
            title = ComposableSingletonsProfileScreenKt.lambda_17,
            text = {
                Column {
                    // A pick updates the state, stores the mode name under THEME_MODE_KEY and
                    // closes the dialog. The stored name is what the theme state reads back at
                    // first composition.
                    AppThemeMode.entries.forEach { mode ->
                        ChoiceRow(mode.displayName, mode == themeMode.value) {
                            themeMode.value = mode
                            settings.putString(THEME_MODE_KEY, mode.name)
                            showThemeDialog.value = false
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showThemeDialog.value = false }, content = ComposableSingletonsProfileScreenKt.lambda_25) }
        )
    }
}

/**
 * Home or work address editor: the option chips pick which one is edited, the field searches
 * places as the user types, and the location button fills it from live GPS.
 */
@Composable
private fun AddressDialog(
    editingAddressType: androidx.compose.runtime.MutableState<String>,
    homeAddress: androidx.compose.runtime.MutableState<String>,
    workAddress: androidx.compose.runtime.MutableState<String>,
    addressInputText: androidx.compose.runtime.MutableState<String>,
    isDetectingGps: androidx.compose.runtime.MutableState<Boolean>,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The context is needed by the place search.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val suggestions = remember { mutableStateOf<List<Location>>(emptyList()) }
    // Each text change cancels the running effect and starts a new one, so the 300ms delay works
    // as a debounce: a search only runs once the text has stayed the same for 300ms. Results whose
    // address equals the current text are dropped, so a picked suggestion disappears from the
    // list.
    LaunchedEffect(addressInputText.value) {
        delay(300)
        suggestions.value = AppLocationHelper.searchPlaces(context, addressInputText.value)
            .filter { it.address != addressInputText.value }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsProfileScreenKt.lambda_5,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each chip is selected according to the editing type, and each is wired to
                    // the action for its own address.
                    FilterChip(
                        selected = editingAddressType.value == "HOME",
                        onClick = SelectHomeAddressOption(editingAddressType, homeAddress, addressInputText),
                        label = ComposableSingletonsProfileScreenKt.lambda_24
                    )
                    FilterChip(
                        selected = editingAddressType.value == "WORK",
                        onClick = SelectWorkAddressOption(editingAddressType, workAddress, addressInputText),
                        label = ComposableSingletonsProfileScreenKt.lambda_26
                    )
                }
                OutlinedTextField(
                    value = addressInputText.value,
                    onValueChange = AddressInputChange(addressInputText),
                    label = ComposableSingletonsProfileScreenKt.lambda_9,
                    modifier = Modifier.fillMaxWidth()
                )
                // Suggestions are drawn in a plain Column, so all of them are composed at once.
                suggestions.value.forEach { place ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { addressInputText.value = place.address }
                            .padding(vertical = 6.dp)
                    ) {
                        Text(place.name, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                        Text(place.address, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                // The location button is disabled while a GPS lookup runs; its action writes into
                // the same input text.
                TextButton(
                    onClick = DetectLocationClick(coroutineScope, isDetectingGps, addressInputText),
                    enabled = !isDetectingGps.value,
                    content = { LocationButtonContent(isDetectingGps)(this) }
                )
            }
        },
        confirmButton = {
            Button(onClick = onSave, enabled = addressInputText.value.isNotBlank(), content = ComposableSingletonsProfileScreenKt.lambda_22)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsProfileScreenKt.lambda_11) }
    )
}

/**
 * A single-choice row used by the language and theme dialogs. The RadioButton gets a null onClick,
 * so the whole row takes the tap and calls onClick.
 */
@Composable
private fun ChoiceRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = null)
        Spacer(Modifier.width(12.dp))
        Text(label)
    }
}

/**
 * Groups menu rows in a full-width surface card with 16dp side margins; content is stacked in a
 * Column.
 */
@Composable
private fun ProfileCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) { Column { content() } }
}

/**
 * Section heading used above the profile's cards.
 */
@Composable
internal fun ProfileSectionTitle(title: String) {
    Text(
        text = title,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)
    )
}

/**
 * Row with icon, title and subtitle. The weighted column takes the free width, so the chevron
 * stays at the right edge, and the whole row is clickable.
 */
@Composable
internal fun ProfileMenuItem(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** Body of the Task Management card: the entry that starts a new task. */
@Composable
internal fun TaskManagementCardContent(currentLanguage: AppLanguage, onPostTaskClick: () -> Unit) {
    // Only the title is localised for HINDI and PUNJABI; the subtitle is the same for every
    // language.
    ProfileMenuItem(
        icon = Icons.Filled.AddTask,
        title = when (currentLanguage) {
            AppLanguage.HINDI -> "नया टास्क पोस्ट करें"
            AppLanguage.PUNJABI -> "ਨਵਾਂ ਟਾਸਕ ਪੋਸਟ ਕਰੋ"
            else -> "Post a New Task"
        },
        subtitle = "Get errands done by verified neighbors",
        onClick = onPostTaskClick
    )
}
