/*
 * Draws a card of navigation buttons for a task's category, one per navigation action, and marks
 * one action as the next step, the ones before it as completed and the rest as upcoming.
 * ProviderNavActionsBar works out that split from the task status and looks up each action's
 * location through resolveLocation. It then hands the flags to NavActionButton, which turns them
 * into colours, borders, text and a trailing hint. A tap opens navigation when a location is known
 * and otherwise asks for one.
 */
package com.zaltero.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.domain.model.Location
import com.zaltero.domain.model.LocationTarget
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskStatus
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.slate400
import com.zaltero.ui.theme.white

/**
 * Renders a category's provider navigation actions.
 *
 *  - Per-action completed vs upcoming states drive visual hierarchy
 *  - "Dimmed" secondary buttons for past/future steps
 */
@Composable
fun ProviderNavActionsBar(
    task: Task,
    onNavigate: (location: Location, label: String) -> Unit,
    onAskForLocation: (label: String) -> Unit,
) {
    // With no actions the whole card is skipped, so no empty header is drawn.
    val actions = task.category.navActions
    if (actions.isEmpty()) return

    // ── Per-action state determination ─────────────────────────────────────
    // Actions before the "current" index are considered completed.
    // The primary action is the next one to take.
    val currentIndex = when (task.status) {
        // The listed statuses move the highlight to the second action; coercing to lastIndex keeps
        // it in range, so a single action in IN_TRANSIT gives 1 clamped to 0, that action stays
        // primary and none is shown as completed.
        TaskStatus.PICKED_UP,
        TaskStatus.IN_TRANSIT,
        TaskStatus.ARRIVED_AT_DESTINATION -> 1   // action[0] is done, action[1] is primary
        else                              -> 0   // first action is primary
    }.coerceAtMost(actions.lastIndex)

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape    = RoundedCornerShape(18.dp),
        colors   = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {

            // ── Header ──────────────────────────────────────────────────────
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                modifier = Modifier.padding(bottom = 12.dp),
            ) {
                Icon(
                    imageVector = Icons.Filled.Navigation,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = primary,
                )
                Text(
                    text = "GET DIRECTIONS",
                    color = slate400,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.8.sp,
                )
            }

            // ── Action buttons ──────────────────────────────────────────────
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // At most one index equals currentIndex, so isPrimary and isCompleted are never
                // both true, which NavActionButton's when-branches rely on.
                actions.forEachIndexed { index, action ->
                    val isPrimary   = index == currentIndex
                    val isCompleted = index < currentIndex
                    val target      = resolveLocation(task, action.target)
                    val hasLocation = target != null

                    // The click handler's non-null assertion holds because hasLocation was
                    // computed from this same target; without a location the action's
                    // defaultMessage, not its label, is passed to onAskForLocation.
                    NavActionButton(
                        icon        = action.emoji,
                        label       = action.label,
                        isPrimary   = isPrimary,
                        isCompleted = isCompleted,
                        hasLocation = hasLocation,
                        onClick     = {
                            if (hasLocation) onNavigate(target!!, action.label)
                            else onAskForLocation(action.defaultMessage)
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun NavActionButton(
    icon: String,
    label: String,
    isPrimary: Boolean,
    isCompleted: Boolean,
    hasLocation: Boolean,
    onClick: () -> Unit,
) {
    // Branch order matters: the primary checks come before isCompleted, and a primary with a
    // location gets the solid colour while a primary without one gets a faint tint. Changes fade
    // over 250 ms instead of jumping.
    val bgColor by animateColorAsState(
        targetValue = when {
            isPrimary && hasLocation  -> primary
            isPrimary                 -> primary.copy(alpha = 0.1f)
            isCompleted               -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
            else                      -> MaterialTheme.colorScheme.surfaceVariant
        },
        animationSpec = tween(250),
        label = "navBtnBg",
    )

    // Follows the same priority as the background, so text stays readable: white on the solid
    // primary fill, and lowest alpha for completed steps.
    val contentColor = when {
        isPrimary && hasLocation -> white
        isPrimary                -> primary
        isCompleted              -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
        else                     -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f)
    }

    // Only two cases get a border: a primary step still missing its location gets a stronger
    // primary outline, and an upcoming step gets a faint outline. Primary steps with a location
    // and completed steps have none.
    val border = when {
        isPrimary && !hasLocation -> BorderStroke(1.5.dp, primary.copy(alpha = 0.45f))
        !isPrimary && !isCompleted -> BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
        else                      -> null
    }

    // Only the primary step with a location gets a shadow, which raises it above the other
    // buttons.
    Surface(
        onClick   = onClick,
        modifier  = Modifier.fillMaxWidth(),
        shape     = RoundedCornerShape(14.dp),
        color     = bgColor,
        border    = border,
        shadowElevation = if (isPrimary && hasLocation) 3.dp else 0.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // State icon / completed checkmark
            Text(
                text     = if (isCompleted) "✓" else icon,
                fontSize = 16.sp,
            )

            // The weight lets the label column take the leftover width, pushing the trailing hint
            // to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text       = label,
                    color      = contentColor,
                    fontSize   = 13.5.sp,
                    fontWeight = if (isPrimary) FontWeight.SemiBold else FontWeight.Medium,
                )
                // The subtitle appears only when no location resolved; the primary step invites a
                // tap to ask, while other steps only state that nothing is shared yet.
                if (!hasLocation) {
                    Text(
                        text     = if (isPrimary) "Tap to ask consumer for location →"
                                   else "Location not shared yet",
                        color    = if (isPrimary) primary.copy(alpha = 0.7f)
                                   else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.35f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }
            }

            // Trailing indicator for non-completed
            if (!isCompleted) {
                // Completed steps show no trailing hint; for the others an arrow signals
                // navigation and the speech bubble signals that tapping asks for a location
                // instead.
                Text(
                    text  = if (hasLocation) "→" else "💬",
                    color = contentColor.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                )
            }
        }
    }
}

/**
 * Maps an action's target to one of the task's locations and treats an unusable location as
 * absent, which switches the button into its ask-for-location state.
 */
private fun resolveLocation(task: Task, target: LocationTarget): Location? {
    val loc = when (target) {
        LocationTarget.PICKUP      -> task.pickupLocation
        LocationTarget.DESTINATION -> task.destinationLocation
        // CONSUMER resolves to the same destination location as DESTINATION.
        LocationTarget.CONSUMER    -> task.destinationLocation
    } ?: return null
    // A location counts only if its name or its address has visible text; for example name "" and
    // address "  " returns null.
    return if (loc.name.isNotBlank() || loc.address.isNotBlank()) loc else null
}
