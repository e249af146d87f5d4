/*
 * Renders one counter offer as a row. The left side holds the rupee amount, the offered-by label
 * and an optional note. The right side holds an accept button for the requester, or a pending
 * label for the helper who sent the offer. Accepting calls the repository directly and moves to
 * the active task only when that call returns non-null.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.CounterOffer
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.User
import com.zaltero.ui.theme.primary

/**
 * One offer: amount, helper and note. The requester can accept it, which assigns that helper at
 * the offered price; the helper who made it sees it as pending.
 */
@Composable
internal fun CounterOfferItem(
    offer: CounterOffer,
    isUserRequester: Boolean,
    taskRepo: TaskRepository,
    task: Task,
    onActiveTaskNavigate: (String) -> Unit,
    currentUser: State<User?>
) {
    Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text column all the width that the trailing button or label leaves
        // over.
        Column(modifier = Modifier.weight(1f)) {
            // toInt() truncates, so an offer of 249.99 shows as ₹249.
            Text("₹${offer.offeredAmount.toInt()}", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            OfferedByLabel(offer)
            if (offer.message.isNotBlank()) Text(offer.message, modifier = Modifier.padding(horizontal = 8.dp), fontSize = 12.sp)
        }
        // The requester check comes first, so a requester never sees the pending label; any other
        // viewer who is not the offer's helper sees nothing on the right.
        if (isUserRequester) {
            Button(
                onClick = { if (taskRepo.acceptCounterOffer(task.id, offer.id) != null) onActiveTaskNavigate(task.id) },
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primary)
            ) { CounterOfferAcceptContent(offer) }
        } else if (offer.helperId == currentUser.value?.id) {
            PendingOfferLabel(offer)
        }
    }
}
