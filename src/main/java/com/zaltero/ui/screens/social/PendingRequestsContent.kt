/*
 * Shows the pending join requests in one of three states: a spinner while loading, a gray note
 * when the list is empty, or a lazy list of request cards. Each card offers Accept and Reject.
 * Both remove the request from the shared pendingRequests state by userId and write a confirmation
 * into snackbarMessage. Accept sets a per-item flag, and an effect watching that flag pulses the
 * button color before the removal happens. Reject is shown only after a reason has been typed, and
 * its animation makes the card resize smoothly.
 */
package com.zaltero.ui.screens.social

import androidx.compose.animation.Animatable
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import com.zaltero.data.remote.dto.social.JoinRequestApiDto
import com.zaltero.data.repository.SocialRepository

import kotlinx.coroutines.CoroutineScope

@Composable
private fun PendingRequestsContent(
    isLoadingRequests: MutableState<Boolean>,
    pendingRequests: MutableState<List<JoinRequestApiDto>>,
    scope: CoroutineScope,
    repository: SocialRepository,
    snackbarMessage: MutableState<String?>,
) {
    // Loading is checked first, so an empty list shows the spinner rather than the empty message
    // while isLoadingRequests is true.
    when {
        isLoadingRequests.value -> {
            Box(modifier = Modifier.fillMaxWidth().height(100.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
            }
        }
        pendingRequests.value.isEmpty() -> {
            Text(
                text     = "No pending requests.",
                modifier = Modifier.padding(16.dp),
                color    = Color.Gray,
            )
        }
        else -> {
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Items are keyed by userId, so each card's remembered state stays with its
                // request when other rows are removed. Lazy list keys must be distinct, so the
                // list must not hold two requests with the same userId.
                items(pendingRequests.value, key = { it.userId }) { request ->
                    // Accept button flips to Accepted instantly, then pulses Red → CornflowerBlue
                    val isAccepted    = remember { mutableStateOf(false) }
                    // Starts at ZalteroRed and lives as long as this item stays in composition;
                    // the Accept button is drawn in its current value.
                    val acceptColor   = remember { Animatable(ZalteroRed) }
                    // Keyed on userId, so the typed reason is cleared if this slot is recomposed
                    // for a different request.
                    val rejectionReason = remember(request.userId) { mutableStateOf("") }

                    // Restarts whenever isAccepted changes but acts only when it is true. Three
                    // Blue/Red pulses of 400 ms each, then a final 200 ms to Blue, give 3 × 400 +
                    // 200 = 1400 ms before the row is removed.
                    LaunchedEffect(isAccepted.value) {
                        if (isAccepted.value) {
                            for (pulse in 0 until 3) {
                                acceptColor.animateTo(CornflowerBlue, tween(200))
                                acceptColor.animateTo(ZalteroRed,       tween(200))
                            }
                            acceptColor.animateTo(CornflowerBlue, tween(200))
                            // Reads the list as it is when the animation ends, so rows removed
                            // during the 1.4 s pulse are not brought back. Every entry with this
                            // userId is dropped.
                            pendingRequests.value = pendingRequests.value.filter { it.userId != request.userId }
                            // Set after the removal, so the message appears only once the row has
                            // left the list.
                            snackbarMessage.value = "Request accepted"
                        }
                    }

                    // animateContentSize smooths the height change when the Reject button appears
                    // or disappears under the text field.
                    GlassCard(
                        shape          = RoundedCornerShape(12.dp),
                        containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.24f),
                        modifier       = Modifier.animateContentSize(tween(200)).fillMaxWidth(),
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Left: avatar + text
                            Row(
                                modifier = Modifier.weight(1f),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                            ) {
                                // Uses a 40 dp avatar and the same labelMedium style as the
                                // username text next to it.
                                UserAvatar(
                                    fullName  = request.fullName,
                                    username  = request.username,
                                    imageUrl  = request.profilePictureUrl,
                                    radius    = 40.dp,
                                    textStyle = MaterialTheme.typography.labelMedium,
                                )
                                Text(request.username, style = MaterialTheme.typography.labelMedium)
                            }

                            // Right: Reject underneath Accept (right-aligned)
                            Column(
                                horizontalAlignment = Alignment.End,
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                // Accept — scale + color
                                val acceptScale by animateFloatAsState(
                                    targetValue      = if (isAccepted.value) 1.08f else 1f,
                                    animationSpec    = spring<Float>(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow),
                                    label            = "accept-scale",
                                )
                                // The target state is the animatable's current color, so every
                                // change in that color during the pulse starts a 250 ms crossfade
                                // between copies of the button.
                                AnimatedContent(
                                    targetState = acceptColor.value,
                                    transitionSpec = {
                                        fadeIn(tween(250)).togetherWith(fadeOut(tween(250)))
                                    },
                                    label = "accept-button",
                                ) { color ->
                                    ZalteroButton(
                                        text    = "Accept",
                                        color   = color,
                                        onClick = { if (!isAccepted.value) isAccepted.value = true },
                                        modifier = Modifier
                                            .graphicsLayer { scaleX = acceptScale; scaleY = acceptScale }
                                            .widthIn(min = 90.dp),
                                    )
                                }

                                // Any non-empty text, including spaces, counts as a reason and
                                // reveals Reject; clearing the field hides the button again.
                                OutlinedTextField(
                                    value         = rejectionReason.value,
                                    onValueChange = { rejectionReason.value = it },
                                    placeholder   = { Text("Reason") },
                                    singleLine    = true,
                                    modifier      = Modifier.widthIn(min = 90.dp),
                                )

                                // Reject — only show when rejection reason is opened
                                KeyedAnimatedVisibility(visible = rejectionReason.value.isNotEmpty()) {
                                    // onClick checks for a non-empty reason again, so a tap that
                                    // arrives while the button is fading out after the field was
                                    // cleared does nothing.
                                    ZalteroDangerActionButton(
                                        text     = "Reject",
                                        onClick  = {
                                            if (rejectionReason.value.isNotEmpty()) {
                                                // Unlike Accept, rejection removes the row
                                                // immediately, with no delay.
                                                pendingRequests.value = pendingRequests.value.filter { it.userId != request.userId }
                                                snackbarMessage.value = "Request rejected"
                                            }
                                        },
                                        modifier = Modifier.widthIn(min = 90.dp),
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
