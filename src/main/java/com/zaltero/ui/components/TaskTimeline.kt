/*
 * Draws a vertical six-row progress timeline for a task, choosing the row titles and descriptions
 * by task category and marking progress from the status's stepIndex. Each row is built with two
 * flags: a stepIndex >= threshold test (thresholds 1, 2, 3, 4, 6, 8) and a current test that is an
 * exact match or a small range. Any index that passes a row's current test also passes its
 * threshold test, so the current row always counts as reached as well. The rendering loop then
 * colours each row's circle, connector line and text from those two flags.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.primaryDark
import com.zaltero.ui.theme.slate200
import com.zaltero.ui.theme.slate400
import com.zaltero.ui.theme.slate600
import com.zaltero.ui.theme.statusActive
import com.zaltero.ui.theme.white

@Composable
fun TaskTimeline(
    currentStatus: TaskStatus,
    category: TaskCategory = TaskCategory.PICKUP_AND_DROP,
    modifier: Modifier = Modifier
) {
    // Status indices 4-5 and 6-7 each map onto a single timeline row
    val steps = when (category) {
        // Queue errands reuse the same thresholds as every other branch; only the wording changes,
        // so a given stepIndex lights the same rows whatever the category.
        TaskCategory.QUEUE_WAITING -> listOf(
            TimelineStep("Task Posted", "Looking for a neighbor to wait in line", currentStatus.stepIndex >= 1, currentStatus.stepIndex == 1),
            TimelineStep("Helper Assigned", "Helper agreed to hold your spot", currentStatus.stepIndex >= 2, currentStatus.stepIndex == 2),
            TimelineStep("Heading to Queue Spot", "Helper is en route to venue / OPD", currentStatus.stepIndex >= 3, currentStatus.stepIndex == 3),
            TimelineStep("Joined Line & Holding Spot", "Standing in queue / token secured", currentStatus.stepIndex >= 4, currentStatus.stepIndex in 4..5),
            TimelineStep("Turn Approaching / Handover", "Ready for you to take spot / token ready", currentStatus.stepIndex >= 6, currentStatus.stepIndex in 6..7),
            TimelineStep("Queue Errand Completed", "Spot handed over & verified", currentStatus.stepIndex >= 8, currentStatus.stepIndex >= 8)
        )
        // Both shopping categories share one list, so they show identical titles and descriptions.
        TaskCategory.BUY_AND_DELIVER, TaskCategory.GROCERY_SHOPPING -> listOf(
            TimelineStep("Order Posted", "Finding nearby shopper in neighborhood", currentStatus.stepIndex >= 1, currentStatus.stepIndex == 1),
            TimelineStep("Shopper Accepted", "Helper accepted your shopping list", currentStatus.stepIndex >= 2, currentStatus.stepIndex == 2),
            TimelineStep("Heading to Store / Pharmacy", "Helper is en route to market / shop", currentStatus.stepIndex >= 3, currentStatus.stepIndex == 3),
            TimelineStep("At Store & Purchasing", "Selecting items & billing at counter", currentStatus.stepIndex >= 4, currentStatus.stepIndex in 4..5),
            TimelineStep("Out for Delivery", "Items purchased & delivering to your address", currentStatus.stepIndex >= 6, currentStatus.stepIndex in 6..7),
            TimelineStep("Delivered to You", "Items received & approved", currentStatus.stepIndex >= 8, currentStatus.stepIndex >= 8)
        )
        // With stepIndex 5, rows one to four pass their threshold test and row four is current
        // through the 4..5 range, while rows five and six stay unreached.
        TaskCategory.MOVING_CARRYING -> listOf(
            TimelineStep("Moving Help Requested", "Finding helper(s) for heavy lifting", currentStatus.stepIndex >= 1, currentStatus.stepIndex == 1),
            TimelineStep("Moving Team Locked", "Helper(s) confirmed the moving job", currentStatus.stepIndex >= 2, currentStatus.stepIndex == 2),
            TimelineStep("En Route to Site", "Helper(s) traveling to pickup / site", currentStatus.stepIndex >= 3, currentStatus.stepIndex == 3),
            TimelineStep("At Site / Heavy Lifting", "Carrying boxes & shifting furniture", currentStatus.stepIndex >= 4, currentStatus.stepIndex in 4..5),
            TimelineStep("Transporting & Placing", "Moving items to new room / address", currentStatus.stepIndex >= 6, currentStatus.stepIndex in 6..7),
            TimelineStep("Move Completed", "All items safely moved & placed", currentStatus.stepIndex >= 8, currentStatus.stepIndex >= 8)
        )
        // Documents and returns share this list; it covers only the collection and drop-off
        // wording and does not change the index thresholds.
        TaskCategory.DOCUMENTS, TaskCategory.RETURNS -> listOf(
            TimelineStep("Request Created", "Finding fast local courier helper", currentStatus.stepIndex >= 1, currentStatus.stepIndex == 1),
            TimelineStep("Helper Assigned", "Helper confirmed document / return pickup", currentStatus.stepIndex >= 2, currentStatus.stepIndex == 2),
            TimelineStep("Heading to Collect", "En route to collect document / return parcel", currentStatus.stepIndex >= 3, currentStatus.stepIndex == 3),
            TimelineStep("Collected & Inspected", "Parcel in hand / document signed", currentStatus.stepIndex >= 4, currentStatus.stepIndex in 4..5),
            TimelineStep("Delivering to Dropoff", "Heading to office / returning to store", currentStatus.stepIndex >= 6, currentStatus.stepIndex in 6..7),
            TimelineStep("Delivered & Handed Over", "Receipt / delivery confirmed", currentStatus.stepIndex >= 8, currentStatus.stepIndex >= 8)
        )
        else -> listOf(
            TimelineStep("Task Posted", "Looking for nearby helper", currentStatus.stepIndex >= 1, currentStatus.stepIndex == 1),
            TimelineStep("Helper Accepted", "Helper confirmed the errand", currentStatus.stepIndex >= 2, currentStatus.stepIndex == 2),
            TimelineStep("Going to Pickup", "Helper is en route", currentStatus.stepIndex >= 3, currentStatus.stepIndex == 3),
            TimelineStep("At Pickup Location", "Collecting items / errand start", currentStatus.stepIndex >= 4, currentStatus.stepIndex in 4..5),
            TimelineStep("Delivering / In Transit", "Heading to destination", currentStatus.stepIndex >= 6, currentStatus.stepIndex in 6..7),
            TimelineStep("Task Completed", "Delivered & verified", currentStatus.stepIndex >= 8, currentStatus.stepIndex >= 8)
        )
    }

    // The caller's modifier is applied only to this outer column; the inner rows and columns build
    // their own modifiers from scratch.
    Column(modifier = modifier.fillMaxWidth()) {
        // The index is used only to detect the last row, which gets no connector line and no
        // bottom padding.
        steps.forEachIndexed { index, step ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // The fixed 32dp width keeps every circle and connector on the same vertical axis,
                // whatever the length of the text beside it.
                Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.width(32.dp)) {
                    // Circle
                    val circleColor = when {
                        // Current is tested before completed, so a row meeting both conditions is
                        // drawn as current.
                        step.isCurrent -> statusActive
                        // Only rows that are reached but not current get the primary colour.
                        // Because the current row always passes its threshold test too, reaching
                        // this branch means the task has moved past this row.
                        step.isCompleted -> primary
                        else -> slate200
                    }
                    
                    // The 24dp circle is clipped before the background is applied, so the colour
                    // fills a circle rather than a square.
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .clip(CircleShape)
                            .background(circleColor),
                        contentAlignment = Alignment.Center
                    ) {
                        // The check mark appears only on passed rows and the white dot only on the
                        // current row. An unreached row, or every row when stepIndex is 0, shows
                        // an empty grey circle.
                        if (step.isCompleted && !step.isCurrent) {
                            // The contentDescription is null, so accessibility services announce
                            // no label for the check mark.
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = null,
                                tint = white,
                                modifier = Modifier.size(14.dp)
                            )
                        } else if (step.isCurrent) {
                            // Inner dot for the current step
                            Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(white))
                        }
                    }

                    // Line
                    if (index < steps.size - 1) {
                        // The segment below a row takes that row's reached state, not the next
                        // row's. With stepIndex 3, the line under the current third row is already
                        // primary while the fourth circle stays grey.
                        val lineColor = if (step.isCompleted) primary else slate200
                        // The segment has a fixed 36dp height and does not grow with the text
                        // column, so its length is the same for every row.
                        Box(modifier = Modifier.width(2.dp).height(36.dp).background(lineColor))
                    }
                }

                Spacer(modifier = Modifier.width(12.dp))

                // The 18dp bottom padding spaces the rows apart; the last row drops it so no gap
                // is left below the timeline.
                Column(modifier = Modifier.fillMaxWidth().padding(bottom = if (index < steps.size - 1) 18.dp else 0.dp)) {
                    // This is the same priority as the circle colour, with the current row tested
                    // first. Here a passed row takes the theme's onSurface colour instead of a
                    // fixed palette colour.
                    val textColor = when {
                        step.isCurrent -> primaryDark
                        step.isCompleted -> MaterialTheme.colorScheme.onSurface
                        else -> slate400
                    }
                    // The font weight depends only on whether the row has been reached. Passed and
                    // current rows are bold, and unreached rows are medium.
                    Text(
                        text = step.title,
                        style = MaterialTheme.typography.titleSmall.copy(
                            color = textColor,
                            fontWeight = if (step.isCurrent || step.isCompleted) FontWeight.Bold else FontWeight.Medium
                        )
                    )
                    // Only the current row's description is darker. Passed and unreached
                    // descriptions share slate400, so history and future look alike in this line.
                    Text(
                        text = step.description,
                        color = if (step.isCurrent) slate600 else slate400,
                        fontSize = 12.sp,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
