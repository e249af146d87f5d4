/*
 * Draws the task management block of a lazy list item: a 16 dp gap, a section title chosen from
 * currentLanguage, then a full-width rounded surface card. The card's contents come from
 * TaskManagementCardContent, which gets the same language and the post-task callback unchanged.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.domain.model.AppLanguage

// ── Task Management ───────────────────────────────────────────────────────────
class TaskManagementSection(
    private val currentLanguage: AppLanguage,
    private val onPostTaskClick: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) {
        Spacer(Modifier.height(16.dp))
        // HINDI and PUNJABI have their own titles, and any other AppLanguage shows the English
        // one. The language is fixed when the section is constructed, so a language change needs a
        // new instance.
        ProfileSectionTitle(
            when (currentLanguage) {
                AppLanguage.HINDI -> "टास्क प्रबंधन"
                AppLanguage.PUNJABI -> "ਟਾਸਕ ਪ੍ਰਬੰਧਨ"
                else -> "Task Management"
            }
        )
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            TaskManagementCardContent(currentLanguage, onPostTaskClick)
        }
    }
}
