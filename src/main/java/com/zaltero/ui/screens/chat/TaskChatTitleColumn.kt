/*
 * Builds the two-line chat header: a bold title above a grey subtitle, each clipped to one line
 * with an ellipsis. When choosing both texts, quote chats take precedence over social chats, which
 * take precedence over task chats.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.ui.theme.Slate500

@Composable
internal fun TaskChatTitleColumn(
    isQuote: Boolean,
    isSocial: Boolean,
    task: Task?,
    socialEvent: MutableState<SocialEvent?>,
    currentLang: State<AppLanguage>
) {
    // A social chat with no event or no event title shows "Event"; task chats localize the title
    // for Hindi and Punjabi, and any other language falls back to English.
    val title = if (isQuote) "Event Coordination" else if (isSocial) socialEvent.value?.title ?: "Event" else {
        when (currentLang.value) {
            AppLanguage.HINDI -> "टास्क चैट"
            AppLanguage.PUNJABI -> "ਟਾਸਕ ਚੈਟ"
            else -> "Task Chat"
        }
    }
    // Social subtitle: a blank or missing organizer name yields "Event Chat", while a name X gives
    // "By X"; task chats show the task title, or "Errand Discussion" when task is null.
    val sub = if (isQuote) "Business & Organizer Chat" else if (isSocial) socialEvent.value?.organizerName?.takeIf { it.isNotBlank() }?.let { "By $it" } ?: "Event Chat" else task?.title ?: "Errand Discussion"
    Column {
        Text(
            title,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            sub,
            style = MaterialTheme.typography.bodySmall,
            color = Slate500,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
