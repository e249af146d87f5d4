package com.zaltero.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import zaltero.shared.generated.resources.Res
import zaltero.shared.generated.resources.bg_social_pattern

/**
 * A frosted-glass card whose background image is blurred and tinted to
 * match the current theme surface color.
 *
 * The image is the [bgResource] drawable, displayed with [ContentScale.Crop]
 * and a [Modifier.blur] applied. A semi-transparent surface tint layer sits
 * on top, with faint highlight lines along the top and left edges.
 *
 * Caller composes children inside the lambda — they render above the tint.
 *
 * @param bgResource Defaults to the social pattern.
 * @param tintAlpha  How much surface color to lay over the image.
 */
@Composable
fun SocialFrostedCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 16.dp,
    blurRadius: Dp = 30.dp,
    tintAlpha: Float = 0.55f,
    bgResource: DrawableResource = Res.drawable.bg_social_pattern,
    content: @Composable () -> Unit,
) {
    // The rounded clip on the outer box also trims the blur halo and the edge lines, so nothing
    // bleeds past the corners.
    Box(
        modifier = modifier.clip(RoundedCornerShape(cornerRadius)),
        contentAlignment = Alignment.TopStart,
    ) {
        // Blurred tile pattern as backdrop.
        Image(
            painter = painterResource(bgResource),
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .blur(blurRadius),
            contentScale = ContentScale.Crop,
        )

        // Surface-colored tint so content stays legible.
        val onSurfaceColor = MaterialTheme.colorScheme.onSurface
        // matchParentSize adds nothing to measurement, so the card's size comes from content and
        // modifier alone. At the default 0.55, the surface color covers 55% of the image.
        val tintModifier = Modifier
            .matchParentSize()
            .background(MaterialTheme.colorScheme.surface.copy(alpha = tintAlpha))
        // Keyed on onSurfaceColor so a theme change rebuilds the lambda, and drawBehind gets the
        // same lambda otherwise.
        val drawLines: DrawScope.() -> Unit = remember(onSurfaceColor) {
            {
                // Stroke widths are raw pixels, not dp. Lines are centered on the edge, so about
                // half the width falls outside and is clipped.
                drawLine(
                    color = onSurfaceColor.copy(alpha = 0.18f),
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = 1.5f,
                )
                drawLine(
                    color = onSurfaceColor.copy(alpha = 0.08f),
                    start = Offset(0f, 0f),
                    end = Offset(0f, size.height),
                    strokeWidth = 1f,
                )
            }
        }
        // Children draw in declaration order: image, then tint, then content.
        Box(modifier = tintModifier.drawBehind(drawLines))

        content()
    }
}
