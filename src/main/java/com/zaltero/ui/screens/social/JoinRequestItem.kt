/*
 * Renders one join request from items as a swipeable card: swiping from start to end approves it
 * and swiping from end to start rejects it, each through reviewJoinRequest in a coroutine launched
 * on coroutineScope. A successful review removes the request from the shared pendingRequests state
 * by id. Every outcome, success or failure, writes a message into snackbarMessage.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.zaltero.data.remote.dto.social.JoinRequestApiDto
import com.zaltero.data.repository.SocialRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class JoinRequestItem(
    private val items: List<JoinRequestApiDto>,
    private val coroutineScope: CoroutineScope,
    private val repository: SocialRepository,
    private val pendingRequests: MutableState<List<JoinRequestApiDto>>,
    private val snackbarMessage: MutableState<String?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // The request comes from the items list captured at construction, not from
        // pendingRequests.value, and i must be a valid index into it.
        val req = items[i]
        // The callback starts the review but always returns false, so the box never settles in a
        // dismissed state and the card springs back; the row disappears only when pendingRequests
        // drops it.
        val dismissState = rememberSwipeToDismissBoxState(confirmValueChange = { value ->
            when (value) {
                SwipeToDismissBoxValue.StartToEnd -> {
                    // Approve: accept join request
                    coroutineScope.launch {
                        val result = repository.reviewJoinRequest(req.id, approve = true)
                        // Only isSuccess is checked, so a failure's cause never reaches the
                        // message.
                        if (result.isSuccess) {
                            // Keeps every request whose id differs, e.g. ids [4, 7, 9] after
                            // approving 7 become [4, 9].
                            pendingRequests.value = pendingRequests.value.filter { it.id != req.id }
                            // A null userName is shown as the word user.
                            snackbarMessage.value = "Approved ${req.userName ?: "user"}"
                        } else {
                            snackbarMessage.value = "Failed to approve ${req.userName ?: "user"}"
                        }
                    }
                }

                SwipeToDismissBoxValue.EndToStart -> {
                    // Reject: decline join request
                    coroutineScope.launch {
                        val result = repository.reviewJoinRequest(req.id, approve = false)
                        if (result.isSuccess) {
                            pendingRequests.value = pendingRequests.value.filter { it.id != req.id }
                            snackbarMessage.value = "Rejected ${req.userName ?: "user"}"
                        } else {
                            snackbarMessage.value = "Failed to reject ${req.userName ?: "user"}"
                        }
                    }
                }

                else -> {}
            }
            false
        })

        // The clip uses the same 12dp rounding as the Surface, so the swipe background has the
        // card's corners.
        SwipeToDismissBox(
            state = dismissState,
            backgroundContent = { JoinRequestSwipeBackground(state = dismissState) },
            modifier = Modifier.clip(RoundedCornerShape(12.dp))
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                JoinRequestCard(req)
            }
        }
    }
}
