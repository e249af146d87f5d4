/*
 * Stacks three layers of the same picture area: a sharp image, a blurred and tinted copy of that
 * image cut down to a rounded band along the bottom, and the caller's content sitting in that
 * band. SubcomposeLayout measures them in a fixed order because each step needs the one before.
 * The clear image decides the box size when the constraints leave it open. The content is then
 * measured against that width to get its height. Only after that is the blurred layer composed, so
 * that its clip is exactly as tall as the content.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 允许前景内容底部水平边距、圆角、背景色不同于图片的水平边距和圆角，
 * 高度将由成功测量过 [content] 之后得知，
 * 背景毛玻璃图片将是整个图片。
 */
@Composable
fun FrostedBottomOverlayBox(
    imageModel: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    blurRadius: Dp = 32.dp,
    overlayColor: Color = Color.Black.copy(alpha = 0.5f),
    overlayHorizontalPadding: Dp = 0.dp,
    overlayCornerRadius: Dp = 0.dp,
    fadeColor: Color = Color.Transparent,
    content: @Composable () -> Unit
) {
    // clipToBounds keeps every layer's drawing inside the measured box.
    SubcomposeLayout(modifier = modifier.clipToBounds()) { constraints ->
        val clearImagePlaceables = subcompose("clearImage") {
            ClearImagePlaceables(
                imageModel = imageModel,
                contentDescription = contentDescription,
                fadeColor = fadeColor
            )
        }.map {
            // The clear image takes the incoming constraints; because it uses fillMaxSize, it
            // grows to the maximum size whenever that size is bounded.
            it.measure(constraints)
        }
        // A fixed width is used as given. Otherwise the widest clear-image placeable sets it, for
        // example 400 when it filled a 0..400 range; minWidth is the fallback if nothing was
        // emitted.
        val maxWidth =
            if (constraints.hasFixedWidth) {
                constraints.maxWidth
            } else {
                clearImagePlaceables.maxOfOrNull { it.width } ?: constraints.minWidth
            }
        val maxHeight =
            if (constraints.hasFixedHeight) {
                constraints.maxHeight
            } else {
                clearImagePlaceables.maxOfOrNull { it.height } ?: constraints.minHeight
            }
        // These exact constraints force the later layers to the same size as the box the clear
        // image set.
        val tightConstraints = Constraints(
            minWidth = maxWidth,
            maxWidth = maxWidth,
            minHeight = maxHeight,
            maxHeight = maxHeight
        )
        val contentPlaceables = subcompose("content", content).map {
            // Dropping minHeight lets the content be shorter than the box, while maxHeight still
            // caps it at the box height.
            it.measure(tightConstraints.copy(minHeight = 0))
        }
        // With no content this is 0, which gives the blurred layer a clip of zero height, so it
        // draws nothing.
        val contentHeight = contentPlaceables.maxOfOrNull { it.height } ?: 0
        // The blurred layer is composed only now because its clip needs contentHeight, a value
        // known only after measuring.
        val blurredImagePlaceables = subcompose("blurredImage") {
            BlurredImagePlaceables(
                overlayHorizontalPadding = overlayHorizontalPadding,
                overlayCornerRadius = overlayCornerRadius,
                layoutHeight = maxHeight,
                contentHeight = contentHeight,
                layoutWidth = maxWidth,
                blurRadius = blurRadius,
                imageModel = imageModel,
                contentDescription = contentDescription,
                overlayColor = overlayColor
            )
        }.map {
            // Tight measuring keeps the blurred copy exactly over the clear image, so the two
            // crops line up.
            it.measure(tightConstraints)
        }
        // Placement order sets the stacking: the clear image is at the bottom, then the blurred
        // band, then the content on top.
        layout(maxWidth, maxHeight) {
            clearImagePlaceables.forEach {
                it.place(0, 0)
            }
            blurredImagePlaceables.forEach {
                it.place(0, 0)
            }
            contentPlaceables.forEach {
                // Aligns the content to the bottom edge. A box 300 tall with content 80 tall gives
                // y = 220, the same top the clip rectangle uses.
                it.place(0, maxHeight - it.height)
            }
        }
    }
}

/** The sharp image filling the box, fading into [fadeColor] towards the bottom. */
@Composable
internal fun ClearImagePlaceables(imageModel: Any?, contentDescription: String?, fadeColor: Color) {
    Box(Modifier.fillMaxSize()) {
        AsyncImage(
            model = imageModel,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, fadeColor))))
    }
}

/** The same image blurred and tinted, drawn only inside the rounded rect behind the content. */
@Composable
internal fun BlurredImagePlaceables(
    overlayHorizontalPadding: Dp,
    overlayCornerRadius: Dp,
    layoutHeight: Int,
    contentHeight: Int,
    layoutWidth: Int,
    blurRadius: Dp,
    imageModel: Any?,
    contentDescription: String?,
    overlayColor: Color
) {
    // A new clip object is built only when one of these geometry inputs changes.
    val clip = remember(overlayHorizontalPadding, overlayCornerRadius, layoutHeight, contentHeight, layoutWidth) {
        RoundedRectClip(overlayHorizontalPadding, overlayCornerRadius, layoutHeight, contentHeight, layoutWidth)
    }
    // The clip sits on the outer Box, so the blurred image and the tint are cut to the same shape.
    Box(Modifier.fillMaxSize().drawWithContent(clip)) {
        AsyncImage(
            model = imageModel,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize().blur(blurRadius),
            contentScale = ContentScale.Crop
        )
        Box(Modifier.fillMaxSize().background(overlayColor))
    }
}
