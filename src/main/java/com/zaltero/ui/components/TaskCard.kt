/*
 * Draws one task as a clickable Material 3 card, with the whole card as the click target and the
 * caller's modifier widened with fillMaxWidth. The layout runs top to bottom: a header row with
 * the category and status badge, then a one-line title, then an optional two-line description. A
 * footer row closes it with place, distance, post time and pay.
 */
package com.zaltero.ui.components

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
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zaltero.domain.model.Task

/** A task in a list: category, status, title, description, place, distance and pay. */
@Composable
fun TaskCard(task: Task, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                Text(task.category.title, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
                TaskStatusBadge(task.status)
            }
            Spacer(Modifier.height(6.dp))
            Text(task.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A blank description adds no text, so the card keeps no empty gap between title and
            // footer.
            if (task.description.isNotBlank()) {
                Text(task.description, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.LocationOn, contentDescription = null, modifier = Modifier.size(14.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.width(4.dp))
                // The place is the pickup location's name, falling back to the destination's. A
                // blank name counts as absent, so the prefix and its separator drop out. Example:
                // pickup null, destination named "Market", distanceKm 2.36, formattedPostTime "5m
                // ago" gives "Market · 2.4 km · 5m ago". String.format uses the default locale, so
                // the decimal separator can be a comma.
                Text(
                    (task.pickupLocation ?: task.destinationLocation)?.name?.ifBlank { null }?.let { "$it · " }.orEmpty() +
                        "${"%.1f".format(task.distanceKm)} km · ${task.formattedPostTime}",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // toInt truncates toward zero, so 149.99 shows as ₹149. The footer text before it
                // has weight 1f, so that text ellipsizes and the pay keeps its full width.
                Text("₹${task.paymentAmount.toInt()}", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.ExtraBold, color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}
