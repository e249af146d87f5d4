/*
 * Draws a category's title as the small, medium-weight label shown inside the category filter
 * chips.
 */
package com.zaltero.ui.screens.main

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.TaskCategory

@Composable
internal fun CategoryChipTitle(
    category: TaskCategory
) {
    Text(
        text = category.title,
        fontSize = 11.5.sp,
        fontWeight = FontWeight.Medium
    )
}
