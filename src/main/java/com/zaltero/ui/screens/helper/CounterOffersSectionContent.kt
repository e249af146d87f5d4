/*
 * Renders the list of counter offers on a task: a header with a chat icon and the offer count,
 * then one bordered, rounded card per offer. Each card's contents come from CounterOfferItem,
 * which receives the offer along with every parameter passed in here. The repository, navigation
 * callback and current user state therefore pass through unchanged.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.User

/**
 * currentUser is handed on as a State object rather than its value, and this composable never
 * reads it itself.
 */
@Composable
fun CounterOffersSectionContent(
    task: Task,
    isUserRequester: Boolean,
    taskRepo: TaskRepository,
    onActiveTaskNavigate: (String) -> Unit,
    currentUser: State<User?>
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.ChatBubble, null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(6.dp))
            // The count is task.counterOffers.size, so with no offers the header still shows "(0)"
            // above an empty list.
            Text("COUNTER OFFERS FROM HELPERS (${task.counterOffers.size})",
                color = MaterialTheme.colorScheme.primary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.6.sp)
        }
        Spacer(Modifier.height(10.dp))
        // Every card is followed by an 8 dp spacer, the last one included, so the column ends with
        // a trailing gap.
        task.counterOffers.forEach { offer ->
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
                border = BorderStroke(0.5.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
            ) {
                CounterOfferItem(offer, isUserRequester, taskRepo, task, onActiveTaskNavigate, currentUser)
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}
