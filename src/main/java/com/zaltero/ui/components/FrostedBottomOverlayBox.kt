package com.zaltero.ui.components

import androidx.compose.runtime.Composable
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
    SubcomposeLayout(modifier = modifier.clipToBounds()) { constraints ->
        val clearImagePlaceables = subcompose("clearImage") {
            ClearImagePlaceables(
                imageModel = imageModel,
                contentDescription = contentDescription,
                fadeColor = fadeColor
            )
        }.map {
            // The clear image is measured first because, when a dimension is not fixed, its size
            // decides the size of the whole box.
            it.measure(constraints)
        }
        val maxWidth =
            if (constraints.hasFixedWidth) {
                constraints.maxWidth
            } else {
                // With no measured children, the box falls back to the smallest allowed width or
                // height.
                clearImagePlaceables.maxOfOrNull { it.width } ?: constraints.minWidth
            }
        val maxHeight =
            if (constraints.hasFixedHeight) {
                constraints.maxHeight
            } else {
                clearImagePlaceables.maxOfOrNull { it.height } ?: constraints.minHeight
            }
        val tightConstraints = Constraints(
            minWidth = maxWidth,
            maxWidth = maxWidth,
            minHeight = maxHeight,
            maxHeight = maxHeight
        )
        val contentPlaceables = subcompose("content", content).map {
            // Width is exact, but height may range from 0 up to the image height, so the content
            // picks its own height.
            it.measure(tightConstraints.copy(minHeight = 0))
        }
        val contentHeight = contentPlaceables.maxOfOrNull { it.height } ?: 0
        // This must be subcomposed after the content is measured, because it needs contentHeight.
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
            it.measure(tightConstraints)
        }
        // Placement order sets stacking: clear image at the bottom, then the blurred layer, then
        // the content on top.
        layout(maxWidth, maxHeight) {
            clearImagePlaceables.forEach {
                it.place(0, 0)
            }
            blurredImagePlaceables.forEach {
                it.place(0, 0)
            }
            contentPlaceables.forEach {
                // Bottom-aligned: with maxHeight 300 and content height 80, the content sits at y
                // = 220.
                it.place(0, maxHeight - it.height)
            }
        }
    }
}
