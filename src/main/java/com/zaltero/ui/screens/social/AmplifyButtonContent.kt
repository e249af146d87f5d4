/*
 * Draws an icon button that amplifies a social event, and does so as a composable lambda that
 * holds the values it was built with. A click launches repository.propagate in the given scope,
 * unless the event is completed or the user has already propagated it, and then hands a success or
 * failure message to writeSnackbar. The icon tint and the count badge come from currentEvent, or
 * from mockEvent when currentEvent is null.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WifiTethering
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.SocialEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every input is a constructor val, so an instance draws and acts on the event data it was given,
 * and newer flags or counts need a new instance.
 */
internal class AmplifyButtonContent(
    private val isCompleted: Boolean,
    private val currentEvent: SocialEvent?,
    private val mockEvent: SocialEvent?,
    private val scope: CoroutineScope,
    private val repository: SocialRepository,
    private val eventId: String,
    private val snackbarMessage: MutableState<String?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = {
            if (!isCompleted) {
                val event = currentEvent ?: mockEvent
                // An event the user already propagated ends the click here with no repository
                // call, but a null event passes this check and still propagates.
                if (event?.isPropagatedByMe == true) return@IconButton
                scope.launch {
                    val result = repository.propagate(eventId, 0.0, 0.0)
                    // The Result picks the text: success gives a fixed confirmation, and failure
                    // gives the exception message, or fixed fallback text when that message is
                    // null.
                    val msg = if (result.isSuccess) {
                        "Event amplified to your area!"
                    } else {
                        result.exceptionOrNull()?.message ?: "Could not amplify"
                    }
                    writeSnackbar(snackbarMessage, msg)
                }
            }
        }, content = {
                    Box(
                        modifier = Modifier,
                        contentAlignment = Alignment.Companion.Center
                    ) {
                        // Primary tint marks an event the user already propagated, and
                        // onSurfaceVariant covers the rest, including when both events are null.
                        val color = if ((currentEvent
                                ?: mockEvent)?.isPropagatedByMe == true
                        ) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        }
                        Icon(
                            imageVector = Icons.Default.WifiTethering,
                            contentDescription = "Amplify",
                            modifier = Modifier.size(20.dp),
                            tint = color
                        )
                        if ((currentEvent ?: mockEvent)?.propagationCount
                                ?: 0 > 0
                        ) {
                            // The count is anchored at the box's bottom-end corner and pushed 4dp
                            // right and down, so a count of 12 shows as a small bold "12" over the
                            // icon's edge.
                            Text(
                                text = ((currentEvent
                                    ?: mockEvent)?.propagationCount ?: 0).toString(),
                                modifier = Modifier
                                    .align(Alignment.Companion.BottomEnd)
                                    .offset(x = 4.dp, y = 4.dp),
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 8.sp,
                                fontWeight = FontWeight.Companion.Bold
                            )
                        }
                    }
        })
    }
}
