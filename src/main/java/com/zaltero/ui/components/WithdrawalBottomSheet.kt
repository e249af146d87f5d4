/*
 * Builds a modal bottom sheet that collects an amount and a UPI ID and submits a withdrawal,
 * together with a slide-to-confirm control that triggers the submit. WithdrawalBottomSheet keeps
 * the field text, submit flags, error text and a save-ID prompt in remembered state, and it
 * re-derives amount and UPI validity on every recomposition. The string passed to the
 * rememberQrScanner callback can fill the UPI field, and it opens a dialog offering to store that
 * ID when SessionManager has none saved. SwipeToSubmitButton fires its callback once the handle is
 * released past 90% of its track. The sheet then runs the suspend onSubmitWithdrawal in its own
 * scope and shows either an animated success view or the failure's message.
 */
package com.zaltero.ui.components

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.local.SessionManager
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.PrimaryContainer
import com.zaltero.ui.theme.PrimaryDark
import com.zaltero.ui.theme.Slate500
import com.zaltero.ui.theme.StatusDanger
import com.zaltero.ui.theme.StatusSuccess
import com.zaltero.ui.theme.White
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Bottom sheet for submitting a UPI withdrawal request.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WithdrawalBottomSheet(
    availableBalance: Double,
    onDismiss: () -> Unit,
    onSubmitWithdrawal: suspend (amount: Double, upiId: String) -> Result<Unit>
) {
    // Scope tied to this composition; the submit call and the save-ID dialog both launch into it,
    // so their coroutines are cancelled if the sheet leaves composition.
    val scope = rememberCoroutineScope()
    
    // ── Amount & UPI entry ────────────────────────────────────────────────
    var amountText by remember {
        // Seeded once with the whole part of the balance, e.g. 1234.75 becomes "1234"; a zero or
        // negative balance seeds "200". remember has no key, so a later change to availableBalance
        // does not reseed the field.
        mutableStateOf(if (availableBalance > 0) availableBalance.toInt().toString() else "200")
    }
    // Starts from the ID stored in SessionManager; the field can be edited freely afterwards
    // without touching the stored value.
    var upiIdText by remember { mutableStateOf(SessionManager.getInstance().savedUpiId) }
    // When true, the success view replaces the form; nothing in this composable sets it back to
    // false.
    var isSuccess by remember { mutableStateOf(false) }
    // True only while onSubmitWithdrawal is suspended; it disables the swipe and shows its
    // spinner.
    var isSubmitting by remember { mutableStateOf(false) }
    // Null hides the error line; every edit to either field and every preset tap clears it.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var showSaveUpiDialog by remember { mutableStateOf(false) }
    // Holds the scanned ID the dialog offers to save, kept apart from upiIdText so edits to the
    // field after scanning do not change what gets saved.
    var tempScannedUpi by remember { mutableStateOf("") }

    val qrScanner = rememberQrScanner { qrCode ->
        if (qrCode.startsWith("upi://")) {
            val pa = Regex("pa=([^&]+)").find(qrCode)?.groupValues?.get(1)
            if (pa != null) {
                upiIdText = pa
                errorMessage = null
                // The save prompt appears only when no ID is stored yet, so a scan never offers to
                // replace an existing saved ID.
                if (SessionManager.getInstance().savedUpiId.isEmpty()) {
                    tempScannedUpi = pa
                    showSaveUpiDialog = true
                }
            } else {
                errorMessage = "No UPI ID found in QR code"
            }
        } else if (qrCode.contains("@")) {
            // Taken as-is without trimming; isValidUpi and the trim at submit handle surrounding
            // spaces.
            upiIdText = qrCode
            errorMessage = null
            if (SessionManager.getInstance().savedUpiId.isEmpty()) {
                tempScannedUpi = qrCode
                showSaveUpiDialog = true
            }
        } else {
            errorMessage = "Invalid UPI QR code"
        }
    }

    // Upper bound of a valid amount: the balance when positive, otherwise 5000, so with a zero
    // balance any amount from 1 to 5000 passes.
    val maxAmount = if (availableBalance > 0) availableBalance else 5000.0
    
    // Empty or unparsable text such as "12a" becomes 0.0, which then fails the range check below.
    val amount = amountText.toDoubleOrNull() ?: 0.0
    // Inclusive on both ends: with a balance of 750.5, 750.5 is valid but 750.6 is not, and 0.5
    // fails the lower bound.
    val isValidAmount = amount in 1.0..maxAmount
    // Minimal shape check only: there must be an '@', and the trimmed text must be at least 5
    // characters, so "a@b" fails and "ab@cd" passes.
    val isValidUpi = upiIdText.contains("@") && upiIdText.trim().length >= 5

    // skipPartiallyExpanded opens the sheet fully expanded, with no intermediate half-height stop.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 8.dp,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        // Scrolls vertically so the form stays reachable when its content is taller than the
        // sheet, for example with the keyboard open.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 32.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Both views sit in the same Column, so the save-ID dialog below can appear over
            // either one.
            if (isSuccess) {
                // ── Success (Animated) ─────────────────────────────────────
                var animationPlayed by remember { mutableStateOf(false) }
                var showCheck by remember { mutableStateOf(false) }
                // Springs from 0.3 to 1 with a bouncy, low-stiffness spring, which can briefly
                // overshoot 1. The circle (100dp) and the check icon (60dp) are multiplied by this
                // value, so the circle starts at 30dp.
                val scale by animateFloatAsState(
                    targetValue = if (animationPlayed) 1f else 0.3f,
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioMediumBouncy,
                        stiffness = Spring.StiffnessLow
                    )
                )
                // Fades from 0 to 1 over 600 ms and drives the fade and slide of both texts and
                // the Done button.
                val opacity by animateFloatAsState(
                    targetValue = if (animationPlayed) 1f else 0f,
                    animationSpec = tween(600)
                )
                
                // Runs once when the success view enters composition. Setting animationPlayed
                // starts both animations, and after 600 ms, matching the fade, showCheck swaps the
                // spinner for the check mark.
                LaunchedEffect(Unit) {
                    animationPlayed = true
                    delay(600)
                    showCheck = true
                }

                Spacer(Modifier.height(16.dp))
                Box(
                    modifier = Modifier.size(100.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Background pulse
                    Box(
                        modifier = Modifier
                            .size(100.dp * scale)
                            .clip(CircleShape)
                            .background(StatusSuccess.copy(alpha = 0.2f))
                    )
                    
                    // Cross-fades over 500 ms from the spinner to the check mark when showCheck
                    // turns true.
                    Crossfade(
                        targetState = showCheck,
                        animationSpec = tween(500)
                    ) { checked ->
                        if (checked) {
                            // Sized by scale as well, so the icon follows any spring motion still
                            // in progress.
                            Icon(
                                Icons.Default.CheckCircle,
                                contentDescription = null,
                                modifier = Modifier.size(60.dp * scale),
                                tint = StatusSuccess
                            )
                        } else {
                            CircularProgressIndicator(
                                modifier = Modifier.size(60.dp),
                                color = StatusSuccess,
                                strokeWidth = 4.dp
                            )
                        }
                    }
                }
                // translationY is in pixels: at opacity 0 the text sits 50px lower, at 0.5 it sits
                // 25px lower, and at 1 it is in place.
                Text(
                    "Withdrawal Requested",
                    color = StatusSuccess,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier.graphicsLayer(
                        alpha = opacity,
                        translationY = (1f - opacity) * 50f
                    )
                )
                // Shows the whole part of the typed amount, e.g. "250.9" reads ₹250, and the
                // trimmed ID, which is the same string that was submitted.
                Text(
                    text = "Your withdrawal of ₹${amountText.toDoubleOrNull()?.toInt() ?: 0} has been recorded. " +
                        "It will be sent to ${upiIdText.trim()} within 24 hours.",
                    color = Slate500,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.graphicsLayer(
                        alpha = opacity,
                        translationY = (1f - opacity) * 50f
                    )
                )
                Spacer(Modifier.height(24.dp))
                // Done only calls onDismiss; closing the sheet is left to the caller.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .graphicsLayer(alpha = opacity),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Primary)
                ) { Text("Done") }
            } else {
                // ── Form UI ──────────────────────────────────────────────
                // Virtual wallet chip
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(Primary.copy(alpha = 0.15f))
                        .border(
                            1.dp,
                            Primary.copy(alpha = 0.4f),
                            RoundedCornerShape(12.dp)
                        )
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Icon(
                        Icons.Default.AccountBalanceWallet,
                        null,
                        Modifier.size(16.dp),
                        tint = Primary
                    )
                    Text(
                        "Virtual Wallet Withdrawal",
                        color = PrimaryDark,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                Text(
                    "Withdraw to UPI",
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold
                    )
                )

                // ── Balance ───────────────────────────────────────────
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = PrimaryDark)
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Text(
                            "Available Balance",
                            color = White.copy(alpha = 0.7f),
                            fontSize = 12.sp
                        )
                        // Truncates rather than rounds, so 1234.99 shows as ₹1234.
                        Text(
                            "₹${availableBalance.toInt()}",
                            color = White,
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Display only: a balance of 500 with 800 typed gives -300, shown as ₹0,
                        // and unparsable text leaves the full balance shown.
                        val remaining = availableBalance - (amountText.toDoubleOrNull() ?: 0.0)
                        Text(
                            "Remaining after withdrawal: ₹${remaining.coerceAtLeast(0.0).toInt()}",
                            color = White.copy(alpha = 0.7f),
                            fontSize = 12.sp
                        )
                    }
                }

                // ── Amount input ──────────────────────────────────────
                Column(Modifier.fillMaxWidth()) {
                    Text(
                        "Withdrawal Amount (₹)",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(Modifier.height(6.dp))
                    OutlinedTextField(
                        value = amountText,
                        onValueChange = {
                            amountText = it
                            errorMessage = null
                        },
                        modifier = Modifier.fillMaxWidth(),
                        prefix = { Text("₹") },
                        shape = RoundedCornerShape(12.dp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = MaterialTheme.colorScheme.onSurface,
                            unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
                            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                            unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                            focusedBorderColor = Primary,
                            unfocusedBorderColor = MaterialTheme.colorScheme.outline
                        )
                    )
                    Spacer(Modifier.height(8.dp))
                    // Quick amount presets, shown only when affordable
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Only presets up to the balance are shown, e.g. a balance of 450 shows
                        // ₹100 and ₹200. Each shown chip has weight 1, so the visible chips share
                        // the row width equally.
                        listOf(100, 200, 500, 1000).forEach { preset ->
                            if (preset <= availableBalance) {
                                Surface(
                                    modifier = Modifier
                                        .weight(1f)
                                        .clip(RoundedCornerShape(8.dp))
                                        .clickable {
                                            // Sets the exact preset string. The highlight uses
                                            // string equality, so typing "200.0" does not
                                            // highlight the ₹200 chip.
                                            amountText = preset.toString()
                                            errorMessage = null
                                        },
                                    shape = RoundedCornerShape(8.dp),
                                    color = if (amountText == preset.toString()) Primary
                                    else MaterialTheme.colorScheme.surfaceVariant
                                ) {
                                    Text(
                                        "₹$preset",
                                        modifier = Modifier.padding(vertical = 10.dp),
                                        textAlign = TextAlign.Center,
                                        color = if (amountText == preset.toString()) White
                                        else MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                }
                            }
                        }
                    }
                }

                // ── UPI ID input ──────────────────────────────────────
                Column(Modifier.fillMaxWidth()) {
                    Text(
                        "Your UPI ID (VPA)",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(Modifier.height(6.dp))
                    // Same clearing rule as the amount field: any edit hides the current error.
                    OutlinedTextField(
                        value = upiIdText,
                        onValueChange = {
                            upiIdText = it
                            errorMessage = null
                        },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("name@bank") },
                        leadingIcon = {
                            Icon(Icons.Default.AccountBalanceWallet, contentDescription = null)
                        },
                        trailingIcon = {
                            IconButton(onClick = { qrScanner() }) {
                                // The scan icon is tinted with the accent color while the field is
                                // empty, to draw attention to it, and turns neutral once an ID is
                                // present.
                                Icon(
                                    Icons.Default.QrCodeScanner,
                                    contentDescription = "Scan UPI QR",
                                    tint = if (upiIdText.isEmpty()) Primary
                                    else MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        },
                        shape = RoundedCornerShape(12.dp),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = MaterialTheme.colorScheme.onSurface,
                            unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
                            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                            unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                            focusedBorderColor = Primary,
                            unfocusedBorderColor = MaterialTheme.colorScheme.outline
                        )
                    )
                }

                // Processing info
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = PrimaryContainer),
                    border = BorderStroke(1.dp, Primary.copy(alpha = 0.2f))
                ) {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Icon(
                            Icons.Default.Info,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = Primary
                        )
                        Text(
                            "Withdrawals are processed within 24 hours.",
                            fontSize = 12.sp
                        )
                    }
                }

                // Error message
                errorMessage?.let { err ->
                    Text(
                        text = err,
                        color = StatusDanger,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // Gates the swipe handle, which accepts drags only while enabled. The callback
                // still checks both conditions itself and sets a matching error if either fails.
                val canSubmit = isValidAmount && isValidUpi && !isSubmitting
                SwipeToSubmitButton(
                    modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                    isLoading = isSubmitting,
                    enabled = canSubmit,
                    onSwipeComplete = {
                        if (!isValidAmount) {
                            // The message quotes the whole part of the balance as the upper limit.
                            errorMessage = "Enter an amount between ₹1 and ₹${availableBalance.toInt()}"
                        } else if (!isValidUpi) {
                            errorMessage = "Enter a valid UPI ID"
                        } else {
                            // isSubmitting is set before the suspend call, which disables the
                            // handle and shows its spinner, and it is cleared once a Result comes
                            // back.
                            scope.launch {
                                isSubmitting = true
                                errorMessage = null
                                // Sends the parsed amount without truncation and the trimmed ID,
                                // so " ab@cd " is submitted as "ab@cd".
                                val result = onSubmitWithdrawal(amount, upiIdText.trim())
                                isSubmitting = false
                                if (result.isSuccess) {
                                    isSuccess = true
                                } else {
                                    // A failure whose exception has no message leaves errorMessage
                                    // null, so no error text appears.
                                    errorMessage =
                                        result.exceptionOrNull()?.message
                                }
                            }
                        }
                    }
                )
            }

            // isSaving is remembered inside this branch, so it starts as false each time the
            // dialog appears.
            if (showSaveUpiDialog) {
                var isSaving by remember { mutableStateOf(false) }
                // Tapping outside or pressing back is ignored while isSaving is true.
                AlertDialog(
                    onDismissRequest = { if (!isSaving) showSaveUpiDialog = false },
                    confirmButton = {
                        Button(
                            onClick = {
                                scope.launch {
                                    // No suspension point separates these writes, so the buttons
                                    // stay disabled only while the synchronous setter runs.
                                    isSaving = true
                                    // Stores the scanned value held in tempScannedUpi, not
                                    // whatever the field shows now.
                                    SessionManager.getInstance().savedUpiId = tempScannedUpi
                                    isSaving = false
                                    showSaveUpiDialog = false
                                }
                            },
                            enabled = !isSaving
                        ) { Text("Save") }
                    },
                    dismissButton = {
                        Button(
                            onClick = { showSaveUpiDialog = false },
                            enabled = !isSaving
                        ) { Text("Cancel") }
                    },
                    title = { Text("Save UPI ID?") },
                    text = { Text("Save $tempScannedUpi for future withdrawals?") }
                )
            }
        }
    }
}

/**
 * A track with a square handle that the user drags to the end. A fill behind the handle and fading
 * hint text both follow the handle's offset, and onSwipeComplete fires only after a release beyond
 * 90% of the travel.
 */
@Composable
fun SwipeToSubmitButton(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    enabled: Boolean,
    onSwipeComplete: () -> Unit
) {
    val buttonHeight = 56.dp
    // The handle is square, with its side equal to the track height.
    val buttonSize = buttonHeight
    val haptic = LocalHapticFeedback.current

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(buttonHeight)
            .clip(RoundedCornerShape(14.dp))
            .background(if (enabled) Primary.copy(alpha = 0.15f) else MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.CenterStart
    ) {
        val density = LocalDensity.current
        val maxWidthPx = with(density) { maxWidth.toPx() }
        val buttonSizePx = with(density) { buttonSize.toPx() }
        // Handle travel in pixels: for a 360dp track at density 3, 1080px minus 168px gives 912px.
        val maxOffsetPx = maxWidthPx - buttonSizePx
        val scope = rememberCoroutineScope()
        // Offset of the handle's left edge from the track start, in pixels, clamped to 0 to
        // maxOffsetPx while dragging.
        val offsetX = remember { Animatable(0f) }
        // The drag handler outlives recompositions, so it calls the latest callback, which holds
        // the amount and UPI ID shown now.
        val currentOnSwipeComplete by rememberUpdatedState(onSwipeComplete)

        // Reset the handle when enabled or loading state changes
        LaunchedEffect(enabled, isLoading) {
            // Restarts whenever enabled or isLoading changes and, when not loading, animates the
            // handle back to the start, e.g. after a failed submit ends loading. While loading,
            // the handle stays at the end.
            if (!isLoading) {
                offsetX.animateTo(0f)
            }
        }

        // Fraction of the travel, from 0 to 1; it falls back to 0 when the track is no wider than
        // the handle, which avoids dividing by zero or a negative value.
        val progress = if (maxOffsetPx > 0) (offsetX.value / maxOffsetPx).coerceIn(0f, 1f) else 0f

        // Progress Fill
        Box(
            Modifier
                .fillMaxHeight()
                .width(with(density) { (buttonSizePx + offsetX.value).toDp() })
                .clip(RoundedCornerShape(14.dp))
                .background(if (enabled) Primary.copy(alpha = 0.4f) else Color.Transparent)
        )

        // Instructions Text
        Text(
            text = if (isLoading) "Processing..." else "Slide to withdraw",
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer { alpha = 1f - progress },
            color = if (enabled) Primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // The Draggable Handle
        Box(
            Modifier
                .offset { IntOffset(offsetX.value.toInt(), 0) }
                .size(buttonSize)
                .clip(RoundedCornerShape(14.dp))
                .background(if (enabled) Primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f))
                .pointerInput(enabled, isLoading) {
                    // The pointerInput keys restart this block when enabled or isLoading changes,
                    // so drag detection is attached only while the control is enabled and idle.
                    if (enabled && !isLoading) {
                        // Lives for one run of this block and spans gestures, so the 70% haptic
                        // fires once per crossing rather than once per drag event.
                        var triggerVibrate = false
                        detectDragGestures(
                            onDragEnd = {
                                if (offsetX.value > maxOffsetPx * 0.9f) {
                                    // Completes beyond 90% of the travel, e.g. past 820.8px of
                                    // 912px. The handle animates to the end, a haptic fires, and
                                    // then the latest callback runs; a shorter release animates
                                    // the handle back to 0.
                                    scope.launch {
                                        offsetX.animateTo(maxOffsetPx)
                                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                        currentOnSwipeComplete()
                                    }
                                } else {
                                    scope.launch { offsetX.animateTo(0f) }
                                }
                            },
                            onDrag = { change, dragAmount ->
                                change.consume()
                                scope.launch { 
                                    // Each delta is applied in its own coroutine, read against the
                                    // offset current at that moment and clamped to the track, so
                                    // the handle cannot leave either end.
                                    val newTarget = offsetX.value + dragAmount.x
                                    offsetX.snapTo(newTarget.coerceIn(0f, maxOffsetPx))
                                    
                                    // Haptic at 70%
                                    val newProgress = (offsetX.value / maxOffsetPx)
                                    // Fires once on crossing 70%, e.g. 638.4px of 912px; dropping
                                    // back below 70% re-arms it for the next crossing.
                                    if (newProgress >= 0.7f && !triggerVibrate) {
                                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                        triggerVibrate = true
                                    } else if (newProgress < 0.7f) {
                                        triggerVibrate = false
                                    }
                                }
                            }
                        )
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The spinner replaces the arrow while loading. The arrow's alpha equals progress, so
            // it is invisible at rest and fully shown at the end of the track.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = White,
                    strokeWidth = 2.dp
                )
            } else {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier.graphicsLayer { alpha = progress },
                    tint = White
                )
            }
        }
    }
}
