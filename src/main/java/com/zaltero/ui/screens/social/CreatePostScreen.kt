/*
 * Builds a multi-step screen for creating a news or event post, with a discard-confirmation dialog
 * and an inline phone verification flow for event business contacts. CreatePostScreen owns one
 * CreatePostViewModel and the screen-level flags, and hands the form state, the view model and
 * shared mutable holders down to the content and step composables. The step composables only read
 * CreatePostFormState and write back through view model calls, so the view model's flows are what
 * the UI recomposes from. Back navigation walks backwards through currentStep before leaving, and
 * the Continue button gives the view model a callback that turns its string result into an error
 * message, a toast, or a navigation call.
 */
package com.zaltero.ui.screens.social

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.auth.PhoneAuthManager
import com.zaltero.data.local.SessionManager
import com.zaltero.data.location.LocationHelper
import com.zaltero.domain.model.Location
import com.zaltero.ui.ZalteroPlatform
import com.zaltero.ui.components.rememberImagePicker
import com.zaltero.ui.components.LocationSearchSelector
import com.zaltero.ui.utils.BackHandler
import com.zaltero.ui.viewmodel.CreatePostFormState
import com.zaltero.ui.viewmodel.CreatePostViewModel
import com.zaltero.ui.viewmodel.PostType
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Hosts the whole create-post flow: it creates the view model, collects its form and submitting
 * flows, wires system back, the top bar arrow and the bottom bar to step navigation, and reports
 * submission results. The view model is held with remember, so it lives as long as this composable
 * stays in the composition, and a new one with fresh state is created when the screen is entered
 * again. onPostCreated receives the new post's id only for events; other posts finish by calling
 * onBackClick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreatePostScreen(
    onBackClick: () -> Unit,
    onPostCreated: (String) -> Unit = {},
    modifier: Modifier = Modifier
) {
    val viewModel = remember { CreatePostViewModel() }
    // The State object itself is kept, not just its value, so it can be passed down to
    // CreatePostScreenContent, which then reads the latest form whenever it recomposes.
    val formStateHolder = viewModel.formState.collectAsState()
    val formState by formStateHolder
    // isSubmitting drives both whether the Continue button is enabled and its label.
    val isSubmitting by viewModel.isSubmitting.collectAsState()

    // Kept as a MutableState rather than a delegated var because the holder itself is passed to
    // the content composable, which opens and closes the schedule picker through it.
    val showSchedulePicker = remember { mutableStateOf(false) }
    var showCancelConfirm by remember { mutableStateOf(false) }
    // Same arrangement as the picker flag: handleSubmissionResult writes submission errors here,
    // and the content composable reads them through the shared holder.
    val errorMessageHolder = remember { mutableStateOf<String?>(null) }
    var errorMessage by errorMessageHolder

    // Disabled while the discard dialog is showing, so system back then goes to the dialog's own
    // dismiss handling instead of being consumed here. On step 1, back opens the dialog; on any
    // later step it moves back one step and keeps the draft.
    BackHandler(
        enabled = !showCancelConfirm,
        onBack = {
            if (formState.currentStep > 1) viewModel.previousStep()
            else showCancelConfirm = true
        }
    )

    // Draws nothing while showCancelConfirm is false; confirming clears the flag before calling
    // onBackClick, so the dialog is already hidden if the screen stays in the composition.
    CancelEventConfirmDialog(
        visible = showCancelConfirm,
        onConfirm = {
            showCancelConfirm = false
            onBackClick()
        },
        onDismiss = { showCancelConfirm = false }
    )

    // Keyed on Unit, so it runs once when the screen enters the composition. It fills the location
    // from the device only if permission is already granted and does not ask for it; a null fix or
    // any thrown exception leaves the form's location untouched, with failures only printed to
    // standard output.
    LaunchedEffect(Unit) {
        try {
            val platformController = ZalteroPlatform.platformController
            val helper = LocationHelper()
            if (helper.hasLocationPermission(platformController)) {
                val liveLocation = helper.getCurrentLiveLocation(platformController)
                if (liveLocation != null) {
                    viewModel.updateLocation(liveLocation)
                }
            }
        } catch (e: Exception) {
            println("CreatePostScreen: Failed to auto-fetch location: ${e.message}")
        }
    }

    // Interprets the string the view model passes back after a submit. Results starting with
    // "post_error" or "news_error", or blank ones, become an error message; anything else is
    // treated as the new post's id. For example "post_error_Network down" shows "Network down",
    // "news_errorX" (no underscore after error) shows "Unknown error.", and "abc123" shows the
    // toast and, for an event, calls onPostCreated("abc123").
    val handleSubmissionResult: (String) -> Unit = { result ->
        if (result.startsWith("post_error") || result.startsWith("news_error") || result.isBlank()) {
            errorMessage = when {
                result.startsWith("post_error_") -> result.removePrefix("post_error_")
                result.startsWith("news_error_") -> result.removePrefix("news_error_")
                result.isBlank() -> "Post created but couldn't get ID."
                else -> "Unknown error."
            }
        } else {
            com.zaltero.ui.ZalteroPlatform.showToast("Post Created! 🎉")
            // formState is a delegated State read when the callback runs, so the post type used
            // here is the one current at submission time.
            if (formState.postType == PostType.EVENT) {
                onPostCreated(result)
            } else {
                onBackClick()
            }
        }
    }

    MaterialTheme(
        colorScheme = MaterialTheme.colorScheme.copy(
            primary = Color(0xFF6366F1),
            surfaceTint = Color(0xFF6366F1)
        )
    ) {
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            topBar = {
                CenterAlignedTopAppBar(
                    title = { Text("Create Post") },
                    navigationIcon = {
                        IconButton(onClick = {
                            if (formState.currentStep > 1) viewModel.previousStep()
                            else onBackClick()
                        }) {
                            Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors()
                )
            },
            bottomBar = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Mirrors the BackHandler: on later steps it goes back one step, and on step 1
                    // it asks for discard confirmation.
                    OutlinedButton(
                        onClick = {
                            if (formState.currentStep > 1) viewModel.previousStep()
                            else showCancelConfirm = true
                        },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(if (formState.currentStep > 1) "Back" else "Cancel")
                    }
                    // Every press goes to nextStep with the result callback; whether a press
                    // advances a step or submits is decided inside the view model. Disabling the
                    // button while isSubmitting is true stops a second press from starting another
                    // submit.
                    Button(
                        onClick = { viewModel.nextStep(handleSubmissionResult) },
                        enabled = !isSubmitting,
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(if (isSubmitting) "Posting..." else "Continue")
                    }
                }
            }
        ) { padding -> CreatePostScreenContent(formStateHolder, viewModel, errorMessageHolder, showSchedulePicker)(padding) }
    }
}

/**
 * Renders the first step: the post type toggle, the participation toggle for events, title,
 * description, hashtags and photo picking. Every edit goes straight to the view model, so the
 * values shown are the ones echoed back through formState.
 */
@Composable
fun PostStep1Details(viewModel: CreatePostViewModel, formState: CreatePostFormState) {
    // The picker delivers images as base64 strings, and each one is appended separately, so
    // picking three images makes three addImageUrl calls.
    val pickImages = rememberImagePicker { base64List ->
        base64List.forEach { b64 -> viewModel.addImageUrl(b64) }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(12.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Two equal-width segments built from the same list; the one whose type equals
        // formState.postType gets the surface background and bold primary text, and tapping any
        // segment, even the selected one, calls setPostType.
        listOf(PostType.NEWS to "News", PostType.EVENT to "Event").forEach { (type, label) ->
            val isSelected = formState.postType == type
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isSelected) MaterialTheme.colorScheme.surface else androidx.compose.ui.graphics.Color.Transparent)
                    .clickable { viewModel.setPostType(type) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = label,
                    color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                )
            }
        }
    }
    Spacer(modifier = Modifier.height(16.dp))

    // The participation choice is shown only for events; switching to news hides it, and this code
    // does not reset participationType.
    if (formState.postType == PostType.EVENT) {
        Text("Event Participation", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(12.dp))
                .padding(4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // participationType is a plain string compared exactly against "OPEN" and "CLOSED".
            listOf("OPEN" to "Open (Anyone can join)", "CLOSED" to "Closed (Requires Approval)").forEach { (type, label) ->
                val isSelected = formState.participationType == type
                // updateEventDetails takes all five event fields in one call, so a tap re-sends
                // the current max attendees, ticket price, stall count and business options
                // together with the newly chosen participation type.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (isSelected) MaterialTheme.colorScheme.surface else androidx.compose.ui.graphics.Color.Transparent)
                        .clickable { viewModel.updateEventDetails(formState.maxAttendees, formState.ticketPrice, formState.businessStalls, formState.businessOptions, type) },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = label,
                        color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
    }

    OutlinedTextField(
        value = formState.title,
        onValueChange = { viewModel.updateTitle(it) },
        label = { Text("Title") },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = MaterialTheme.colorScheme.primary,
            unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
        )
    )
    Spacer(modifier = Modifier.height(16.dp))

    OutlinedTextField(
        value = formState.description,
        onValueChange = { viewModel.updateDescription(it) },
        label = { Text("Description") },
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = MaterialTheme.colorScheme.primary,
            unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
        ),
        maxLines = 5
    )
    Spacer(modifier = Modifier.height(16.dp))

    OutlinedTextField(
        value = formState.hashtagsInput,
        onValueChange = { viewModel.updateHashtags(it) },
        label = { Text("Hashtags") },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = MaterialTheme.colorScheme.primary,
            unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
        ),
        singleLine = true
    )
    Spacer(modifier = Modifier.height(24.dp))

    Text("Add Photos", color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
    Spacer(modifier = Modifier.height(8.dp))

    // The row is left out entirely when there are no images, so its bottom padding only appears
    // alongside thumbnails.
    if (formState.imageUrls.isNotEmpty()) {
        androidx.compose.foundation.lazy.LazyRow(
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // ImageItemContent returns a function that is invoked with the LazyItemScope and the
            // item index, so each index from 0 to imageUrls.size - 1 draws one image.
            items(formState.imageUrls.size) { ImageItemContent(formState, viewModel)(this, it) }
        }
    }

    // The whole 80 dp tile is the tap target that launches the picker, and it stays available
    // after images are added, so further picks append to the list.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .clickable { pickImages() },
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            Icon(Icons.Default.Add, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            Text("Tap to add photos", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Shows whether an event date and time has been chosen and opens the picker through
 * onOpenSchedulePicker; it holds no picker state of its own.
 */
@Composable
fun PostStep2Schedule(
    formState: CreatePostFormState,
    onOpenSchedulePicker: () -> Unit
) {
    Text("When is the event?", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    Spacer(modifier = Modifier.height(16.dp))

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onOpenSchedulePicker() },
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Column {
                // All three parts must be set before the summary is shown; if any of them is null,
                // the prompt is shown instead.
                if (formState.eventDateMillis != null && formState.eventHour != null && formState.eventMinute != null) {
                    // Recomputed only when the date or time fields change. The calendar date comes
                    // from eventDateMillis in the device's time zone, then the stored hour and
                    // minute are applied with zero seconds. For 3 March with hour 0 and minute 5
                    // this gives "3 Mar, 12:05 AM"; hour 14 and minute 30 gives "2:30 PM".
                    val formattedStr = remember(formState.eventDateMillis, formState.eventHour, formState.eventMinute) {
                        val tz = TimeZone.currentSystemDefault()
                        val date = Instant.fromEpochMilliseconds(formState.eventDateMillis!!).toLocalDateTime(tz).date
                        val dt = LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, formState.eventHour!!, formState.eventMinute!!, 0, 0)
                        val isPm = dt.hour >= 12
                        // Converts the 24-hour value to a 12-hour clock: 0 and 12 both become 12,
                        // and 13 becomes 1.
                        val h = if (dt.hour % 12 == 0) 12 else dt.hour % 12
                        val m = dt.minute.toString().padStart(2, '0')
                        // monthNumber runs from 1 to 12, so subtracting one indexes this
                        // twelve-entry list.
                        val monthStr = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")[dt.monthNumber - 1]
                        "${dt.dayOfMonth} $monthStr, $h:$m ${if (isPm) "PM" else "AM"}"
                    }
                    Text("Date & Time Set", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(formattedStr, color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp)
                } else {
                    Text("Tap to pick Date & Time", fontWeight = FontWeight.SemiBold)
                }
            }
            Icon(Icons.Default.Add, contentDescription = "Add Time", tint = MaterialTheme.colorScheme.primary)
        }
    }
}

/**
 * Lets the user search for and pick the event's location, which may already be filled in by the
 * automatic fetch in CreatePostScreen.
 */
@Composable
fun PostStep3Location(viewModel: CreatePostViewModel, formState: CreatePostFormState) {
    Text("Where is the event?", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    Spacer(modifier = Modifier.height(16.dp))
    // The clear control appears when either the name or the address is non-blank, and clearing
    // writes Location.empty() rather than null, so the fields read here stay accessible.
    LocationSearchSelector(
        icon = Icons.Filled.LocationOn,
        placeholder = "Search place or building...",
        location = formState.location,
        showClear = formState.location.name.isNotBlank() || formState.location.address.isNotBlank(),
        onLocationSelected = { loc -> viewModel.updateLocation(loc) },
        onClear = { viewModel.updateLocation(Location.empty()) },
        value = formState.location
    )
}

/**
 * Collects the optional event specifics: attendee cap, ticket price, business options, stall count
 * and a verified contact phone for businesses. Each edit goes through updateEventDetails, which
 * takes all five event fields at once, so every call site re-sends the current values of the
 * fields it is not changing.
 */
@Composable
fun PostStep4Specifics(viewModel: CreatePostViewModel, formState: CreatePostFormState) {
    Text("Additional Event Details", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    Spacer(modifier = Modifier.height(16.dp))

    // A stored value of 0 is shown as an empty field. Text that does not parse as an Int,
    // including an empty field or "12a", is stored as 0, and the field then shows empty.
    OutlinedTextField(
        value = if (formState.maxAttendees > 0) formState.maxAttendees.toString() else "",
        onValueChange = { str ->
            val num = str.toIntOrNull() ?: 0
            viewModel.updateEventDetails(num, formState.ticketPrice, formState.businessStalls, formState.businessOptions, formState.participationType)
        },
        label = { Text("Max attendees") },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp)
    )
    Spacer(modifier = Modifier.height(16.dp))

    // The ticket price keeps its own text so partial input survives: typing "12." stores 12.0, but
    // the field keeps showing "12.". The text is initialised once from the form, so later changes
    // to ticketPrice from elsewhere do not show up here.
    var ticketPriceText by remember { mutableStateOf(if (formState.ticketPrice > 0) formState.ticketPrice.toString() else "") }
    OutlinedTextField(
        value = ticketPriceText,
        onValueChange = { str ->
            ticketPriceText = str
            val price = str.toDoubleOrNull() ?: 0.0
            viewModel.updateEventDetails(formState.maxAttendees, price, formState.businessStalls, formState.businessOptions, formState.participationType)
        },
        label = { Text("Ticket price") },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp)
    )
    Spacer(modifier = Modifier.height(24.dp))

    Text("Business Opportunities at your event", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
    Spacer(modifier = Modifier.height(8.dp))

    // These labels are also the values stored in businessOptions, and "Stalls" is matched by exact
    // string below to show the stall count field.
    val opts = listOf("Stalls", "Advertisements", "Sponsorships")
    val selectedBg = androidx.compose.ui.graphics.Color(0xFFE8F5E9)
    val selectedBorder = androidx.compose.ui.graphics.Color(0xFF4CAF50)
    val selectedContent = androidx.compose.ui.graphics.Color(0xFF2E7D32)

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        opts.forEach { opt ->
            val isSel = formState.businessOptions.contains(opt)
            val bg = if (isSel) selectedBg else MaterialTheme.colorScheme.surfaceVariant
            val border = if (isSel) selectedBorder else MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)

            Surface(
                modifier = Modifier
                    .clickable {
                        // Toggles the option: a selected one is removed and an unselected one is
                        // added, so tapping "Advertisements" while {"Stalls"} is selected yields
                        // both. Because a label is added only when it is absent, the same label is
                        // not added twice.
                        val current = formState.businessOptions
                        val next = if (isSel) current - opt else current + opt
                        viewModel.updateEventDetails(formState.maxAttendees, formState.ticketPrice, formState.businessStalls, next, formState.participationType)
                    },
                shape = RoundedCornerShape(16.dp),
                color = bg,
                border = BorderStroke(1.dp, border)
            ) {
                Text(
                    text = opt,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    color = if (isSel) selectedContent else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }

    // Deselecting "Stalls" hides this field without clearing businessStalls, since the toggle
    // above re-sends the existing stall count.
    if (formState.businessOptions.contains("Stalls")) {
        Spacer(modifier = Modifier.height(16.dp))
        // Uses the same parse rule as max attendees: 0 is shown empty, and unparsable text becomes
        // 0.
        OutlinedTextField(
            value = if (formState.businessStalls > 0) formState.businessStalls.toString() else "",
            onValueChange = { str ->
                val num = str.toIntOrNull() ?: 0
                viewModel.updateEventDetails(formState.maxAttendees, formState.ticketPrice, num, formState.businessOptions, formState.participationType)
            },
            label = { Text("Number of stalls") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
        )
    }

    // The contact phone and its verification appear once at least one business option is selected.
    if (formState.businessOptions.isNotEmpty()) {
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "We will notify you when businesses offer to set up their ads or stalls in your event.",
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(modifier = Modifier.height(16.dp))

        // With no signed-in user regPhone is empty, and the length check below then keeps the
        // field unmasked.
        val mySession = SessionManager.instance.user
        val regPhone = mySession?.phone ?: ""
        // The registered number is shown masked except for its last four digits
        val isMatch = formState.businessContactPhone == regPhone && regPhone.length > 4
        val maskedValue = if (isMatch) "******" + regPhone.takeLast(4) else formState.businessContactPhone

        // This flag also decides whether the check icon is shown and whether the verification
        // controls below appear at all.
        val isPhoneVerified by viewModel.isPhoneVerified.collectAsState()

        OutlinedTextField(
            value = maskedValue,
            onValueChange = { newStr ->
                if (isMatch) {
                    // Edits to the masked value are mapped back to the full number. While any '*'
                    // remains, the stars are stripped and the hidden prefix is restored: for a
                    // registered "+15551234567" shown as "******4567", typing an 8 at the end
                    // gives "******45678" and stores "+1555123" + "45678", while deleting the last
                    // digit stores "+1555123456". Once every star is removed, only the typed
                    // characters are stored.
                    val cleanVal = newStr.replace("*", "")
                    viewModel.updateBusinessContactPhone(
                        if ('*' in newStr) regPhone.dropLast(4) + cleanVal else cleanVal
                    )
                } else {
                    // Any number other than the registered one is stored exactly as typed.
                    viewModel.updateBusinessContactPhone(newStr)
                }
            },
            label = { Text("Business contact phone") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            trailingIcon = {
                if (isPhoneVerified) {
                    Icon(
                        Icons.Default.CheckCircle,
                        contentDescription = "Verified",
                        tint = androidx.compose.ui.graphics.Color(0xFF4CAF50)
                    )
                }
            }
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "People won't see this number. It's only for businesses to contact you after an offer is paid.",
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
            style = MaterialTheme.typography.bodySmall
        )

        // These flows drive the inline verification: a send button until a code has been sent,
        // then an OTP field with a submit button, and neither once isPhoneVerified is true.
        val isSendingOtp by viewModel.isSendingOtp.collectAsState()
        val inlineOtpSent by viewModel.inlineOtpSent.collectAsState()
        val inlineOtpError by viewModel.inlineOtpError.collectAsState()
        val isVerifyingInline by viewModel.isVerifyingInline.collectAsState()
        val inlineOtpInput by viewModel.inlineOtpInput.collectAsState()

        if (!isPhoneVerified) {
            if (!inlineOtpSent) {
                Spacer(modifier = Modifier.height(8.dp))
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                    // The number is checked only for length after spaces are removed; under 10
                    // characters a toast is shown and no code is requested. Otherwise the flags
                    // are set directly on the view model's flows: onCodeSent stores verificationId
                    // for the submit step and switches to OTP entry, onAutoVerified skips entry
                    // and marks the number verified, and onError stores the message, which this UI
                    // displays only in the OTP entry branch. Each callback clears isSendingOtp,
                    // which ends the "Sending..." label.
                    Button(
                        onClick = {
                            val cleanPhone = formState.businessContactPhone.replace(" ", "").trim()
                            if (cleanPhone.length < 10) {
                                com.zaltero.ui.ZalteroPlatform.showToast("Please enter a valid phone number")
                                return@Button
                            }
                            viewModel.isSendingOtp.value = true
                            PhoneAuthManager().sendOtp(cleanPhone, com.zaltero.ui.ZalteroPlatform.platformController,
                                onCodeSent = { verificationId, _ ->
                                    viewModel.verificationId = verificationId
                                    viewModel.isSendingOtp.value = false
                                    viewModel.inlineOtpSent.value = true
                                },
                                onAutoVerified = {
                                    viewModel.isSendingOtp.value = false
                                    viewModel.isPhoneVerified.value = true
                                    viewModel.setVerifiedPhoneNumber(formState.businessContactPhone)
                                },
                                onError = { viewModel.inlineOtpError.value = it; viewModel.isSendingOtp.value = false }
                            )
                        },
                        enabled = !isSendingOtp,
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Text(if (isSendingOtp) "Sending..." else "Verify Number")
                    }
                }
            } else {
                Spacer(modifier = Modifier.height(8.dp))
                // The typed code lives in the view model's flow, not in local state, so the submit
                // handler below reads the same value the field shows.
                OutlinedTextField(
                    value = inlineOtpInput,
                    onValueChange = { viewModel.inlineOtpInput.value = it },
                    label = { Text("Enter OTP") },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp)
                )
                if (inlineOtpError != null) {
                    Text(inlineOtpError!!, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                }
                Spacer(modifier = Modifier.height(8.dp))
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                    // Clears the previous error and sets the verifying flag, then calls verifyOtp
                    // with the id saved by onCodeSent and the typed code. Success marks the number
                    // verified and records the form's phone as captured when the button was
                    // pressed; failure shows the returned message and re-enables the button.
                    Button(
                        onClick = {
                            viewModel.isVerifyingInline.value = true
                            viewModel.inlineOtpError.value = null
                            val vId = viewModel.verificationId
                            if (vId != null) {
                                if (vId == "mock") {
                                    viewModel.isVerifyingInline.value = false
                                    viewModel.isPhoneVerified.value = true
                                    viewModel.setVerifiedPhoneNumber(formState.businessContactPhone)
                                    return@Button
                                }
                                PhoneAuthManager().verifyOtp(vId!!, inlineOtpInput,
                                    onSuccess = {
                                        viewModel.isVerifyingInline.value = false
                                        viewModel.isPhoneVerified.value = true
                                        viewModel.setVerifiedPhoneNumber(formState.businessContactPhone)
                                    },
                                    onError = { viewModel.inlineOtpError.value = it; viewModel.isVerifyingInline.value = false }
                                )
                            }
                        },
                        enabled = !isVerifyingInline && inlineOtpInput.isNotBlank(),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Text(if (isVerifyingInline) "Verifying..." else "Submit OTP")
                    }
                }
            }
        }
    }
}

/**
 * Shows the discard confirmation only while visible is true; the early return emits nothing, so
 * the caller controls visibility entirely through its flag. Tapping outside the dialog and
 * pressing "Keep editing" both call onDismiss, and only "Leave" calls onConfirm.
 */
@Composable
private fun CancelEventConfirmDialog(
    visible: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (!visible) return
    val shape = RoundedCornerShape(18.dp)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.error
                ),
                shape = RoundedCornerShape(10.dp)
            ) {
                Text("Leave")
            }
        },
        dismissButton = {
            OutlinedButton(
                onClick = onDismiss,
                shape = RoundedCornerShape(10.dp)
            ) {
                Text("Keep editing")
            }
        },
        icon = { Icon(Icons.Default.Warning, contentDescription = null) },
        title = { Text("Discard post?") },
        text = { Text("Your changes will be lost.") },
        shape = shape
    )
}
