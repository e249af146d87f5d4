/*
 * Draws the scheduled-time note beside an "Edit Time" link, using slightly roomier padding and a
 * 12sp note where the smaller Step3 row uses 11sp. A tap calls a remembered Step4EditTimeAction,
 * which simply invokes the schedule-picker callback held by this class.
 */
package com.zaltero.ui.screens.requester

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.ui.viewmodel.CreateTaskFormState

/**
 * Renders the "Edit Time" link next to the scheduled time label.
 */
@Suppress("ktlint:standard:function-naming")
internal class Step4EditTimeContent(
    private val formState: CreateTaskFormState,
    private val onOpenSchedulePicker: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Horizontal 10dp and vertical 6dp padding wrap both texts, and children sit centred
        // vertically so the differing font sizes line up.
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted note fills the remaining width, keeping the link pinned at the row's
            // end regardless of note length.
            Text(
                text = formState.scheduledTimeNote,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            // Modifier order matters: clipping first bounds the ripple to the rounded shape, and
            // inner padding widens the touch target.
            Text(
                text = "Edit Time",
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .clickable(
                            onClick =
                                remember(onOpenSchedulePicker) {
                                    // Remembering against the callback avoids handing clickable a
                                    // new lambda on every recomposition.
                                    Step4EditTimeAction(onOpenSchedulePicker)
                                },
                        )
                        .padding(4.dp),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
