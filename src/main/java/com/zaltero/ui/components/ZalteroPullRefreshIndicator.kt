/*
 * Draws a pull-to-refresh indicator that spells LOADING one letter at a time. While the user
 * pulls, the clamped pull progress is split into equal slices, one per letter. Each letter fades
 * in, grows and drops into place as its own slice fills. Once refreshing is true, every letter is
 * fully shown and one shared, endlessly repeating phase makes the letters bob in a travelling sine
 * wave. Nothing is drawn while progress is zero and no refresh is running.
 */
package com.zaltero.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.offset
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.sin

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ZalteroPullRefreshIndicator(
    refreshing: Boolean,
    state: PullRefreshState,
    modifier: Modifier = Modifier
) {
    // Clamped so every per-letter fraction below also stays within 0 to 1.
    val progress = state.progress.coerceIn(0f, 1f)
    
    val infiniteTransition = rememberInfiniteTransition()
    // Phase sweeps one full radian cycle every 2000 ms, then restarts from 0.
    val animationOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 2 * Math.PI.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    // Both zero progress and not refreshing hide the whole indicator.
    if (progress > 0 || refreshing) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(top = 24.dp, bottom = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            val text = "LOADING"
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                text.forEachIndexed { index, char ->
                    // Each letter fills in over its own slice of the pull progress
                    val staggerStart = index.toFloat() / text.length
                    val staggerEnd = (index + 1).toFloat() / text.length
                    
                    val charProgress = when {
                        progress >= staggerEnd -> 1f
                        // The slice width is 1/7 and never zero; for example, at progress 0.35
                        // letter index 2 (slice 0.286 to 0.429) gets (0.35 - 0.286) / 0.143 ≈
                        // 0.45.
                        progress > staggerStart -> (progress - staggerStart) / (staggerEnd - staggerStart)
                        else -> 0f
                    }
                    
                    val finalAlpha = if (refreshing) 1f else charProgress
                    // Letters never shrink below half size, so that 0.45 letter is drawn at scale
                    // 0.5 and alpha 0.45.
                    val finalScale = if (refreshing) 1f else 0.5f.coerceAtLeast(charProgress)
                    val yOffset = if (refreshing) {
                        // Each letter lags the previous one by 0.5 radians, so the wave appears to
                        // travel across the word with an 8 dp amplitude.
                        val waveFactor = index * 0.5f
                        val sineWave = sin(animationOffset - waveFactor) * 8f
                        sineWave.dp
                    } else {
                        ((1f - charProgress) * -24f).dp
                    }

                    Text(
                        text = char.toString(),
                        modifier = Modifier
                            .offset(y = yOffset)
                            .scale(finalScale)
                            .alpha(finalAlpha),
                        style = MaterialTheme.typography.titleMedium.copy(
                            shadow = Shadow(
                                color = Color.Black.copy(alpha = 0.5f),
                                offset = Offset(0f, 4f),
                                blurRadius = 4f
                            )
                        ),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
