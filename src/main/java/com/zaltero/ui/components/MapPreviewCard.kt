package com.zaltero.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaltero.domain.model.Location

/**
 * Route sketch from pickup to destination (their places drawn to scale in the card) with the
 * route distance; a single known point is drawn alone.
 */
@Composable
fun MapPreviewCard(pickup: Location?, destination: Location?, routeDistanceKm: Double, modifier: Modifier = Modifier) {
    val primary = MaterialTheme.colorScheme.primary
    val secondary = MaterialTheme.colorScheme.secondary
    val grid = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)
    Card(modifier = modifier, shape = RoundedCornerShape(16.dp)) {
        Canvas(Modifier.fillMaxWidth().height(140.dp)) {
            for (i in 1..4) {
                drawLine(grid, Offset(size.width * i / 5, 0f), Offset(size.width * i / 5, size.height))
                drawLine(grid, Offset(0f, size.height * i / 5), Offset(size.width, size.height * i / 5))
            }
            val points = listOfNotNull(pickup, destination)
            if (points.isEmpty()) return@Canvas
            val minLat = points.minOf { it.latitude }; val maxLat = points.maxOf { it.latitude }
            val minLng = points.minOf { it.longitude }; val maxLng = points.maxOf { it.longitude }
            fun place(l: Location) = Offset(
                size.width * (0.2f + 0.6f * if (maxLng > minLng) ((l.longitude - minLng) / (maxLng - minLng)).toFloat() else 0.5f),
                size.height * (0.8f - 0.6f * if (maxLat > minLat) ((l.latitude - minLat) / (maxLat - minLat)).toFloat() else 0.5f)
            )
            if (pickup != null && destination != null) {
                drawLine(primary, place(pickup), place(destination), strokeWidth = 6f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(18f, 12f)))
            }
            pickup?.let { drawCircle(primary, 14f, place(it)) }
            destination?.let { drawCircle(secondary, 14f, place(it)) }
        }
        Column(Modifier.padding(12.dp)) {
            Text(
                listOfNotNull(pickup?.name?.ifBlank { null }, destination?.name?.ifBlank { null }).joinToString(" → ").ifEmpty { "Route" },
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            Text("${"%.1f".format(routeDistanceKm)} km", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
