/*
 * Sizes and draws a Painter inside a Compose layout node. Measurement goes through
 * modifyConstraints, which turns the painter's intrinsic size and the ContentScale into minimum
 * constraints for the child. The four intrinsic-size methods reuse modifyConstraints and
 * calculateScaledSize, so parent queries agree with real measurement. When drawing,
 * calculateScaledSize gives the painter's size, the alignment places it inside the node, and the
 * canvas is shifted only for the painter call. The public vars are read on every measure and draw
 * pass.
 */
package coil3.compose.internal

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Draw a [Painter] matching the dimensions of the layout node and applying the relevant [Modifier]s.
 *
 * @param alignment Specifies the desired alignment.
 * @param contentScale Specifies the desired contentScale.
 * @param alpha Specifies the desired alpha value.
 * @param colorFilter Specifies the desired colorFilter.
 */
@Suppress("ConflictingExtensionProperty")
internal class ContentPainterNode(
    var painter: Painter,
    var alignment: Alignment,
    var contentScale: ContentScale,
    var alpha: Float,
    var colorFilter: ColorFilter?,
) : Modifier.Node(), DrawModifierNode, LayoutModifierNode {

    /**
     * Turned off so Compose does not invalidate this node by itself when its properties are
     * updated; whoever changes the vars must request a remeasure or redraw.
     */
    override val shouldAutoInvalidate: Boolean get() = false

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // The child is measured with minimums raised to the painter's scaled size, and this node
        // takes exactly the child's resulting size.
        val placeable = measurable.measure(modifyConstraints(constraints))
        return layout(placeable.width, placeable.height) {
            placeable.placeRelative(IntOffset.Zero)
        }
    }

    override fun IntrinsicMeasureScope.minIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int) =
        if (painter.intrinsicSize != Size.Unspecified) {
            // With a known intrinsic size, the height first passes through modifyConstraints. The
            // child's width at that height is then compared with the painter's scaled width, and
            // the larger one wins.
            val w = measurable.minIntrinsicWidth(modifyConstraints(Constraints(maxHeight = height)).maxHeight)
            max(calculateScaledSize(Size(w.toFloat(), height.toFloat())).width.roundToInt(), w)
        } else {
            measurable.minIntrinsicWidth(height)
        }

    override fun IntrinsicMeasureScope.maxIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int) =
        if (painter.intrinsicSize != Size.Unspecified) {
            val w = measurable.maxIntrinsicWidth(modifyConstraints(Constraints(maxHeight = height)).maxHeight)
            max(calculateScaledSize(Size(w.toFloat(), height.toFloat())).width.roundToInt(), w)
        } else {
            measurable.maxIntrinsicWidth(height)
        }

    override fun IntrinsicMeasureScope.minIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int) =
        if (painter.intrinsicSize != Size.Unspecified) {
            // Same as the width case with the axes swapped: the width passes through
            // modifyConstraints, and the larger of the child's height and the painter's scaled
            // height is returned.
            val h = measurable.minIntrinsicHeight(modifyConstraints(Constraints(maxWidth = width)).maxWidth)
            max(calculateScaledSize(Size(width.toFloat(), h.toFloat())).height.roundToInt(), h)
        } else {
            measurable.minIntrinsicHeight(width)
        }

    override fun IntrinsicMeasureScope.maxIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int) =
        if (painter.intrinsicSize != Size.Unspecified) {
            val h = measurable.maxIntrinsicHeight(modifyConstraints(Constraints(maxWidth = width)).maxWidth)
            max(calculateScaledSize(Size(width.toFloat(), h.toFloat())).height.roundToInt(), h)
        } else {
            measurable.maxIntrinsicHeight(width)
        }

    /**
     * Scale the [Painter]'s intrinsic size matching the dimensions of the layout node.
     * Returns the new scaled [Size].
     *
     * @param dstSize The destination size.
     */
    private fun calculateScaledSize(dstSize: Size): Size {
        // An empty destination, such as one with a zero width or height, yields Size.Zero before
        // any scale factor is computed.
        if (dstSize.isEmpty()) {
            return Size.Zero
        }
        // An unspecified intrinsic size returns the destination unchanged. An infinite or NaN axis
        // of the intrinsic size is replaced by the destination's value on that axis.
        val srcSize = when (val shape = painter.intrinsicSize) {
            Size.Unspecified -> return dstSize
            else -> Size(
                width = if (!shape.width.isInfinite() && !shape.width.isNaN()) shape.width else dstSize.width,
                height = if (!shape.height.isInfinite() && !shape.height.isNaN()) shape.height else dstSize.height,
            )
        }
        // Example with ContentScale.Fit: a 200x100 source and a 400x400 destination give
        // min(400/200, 400/100) = 2, so the result is 400x200.
        val dstScale = contentScale.computeScaleFactor(srcSize, dstSize)
        // An infinite or NaN factor falls back to the destination size. A zero-sized source axis,
        // for example, gives an infinite factor.
        if (!dstScale.scaleX.isInfinite() && !dstScale.scaleX.isNaN() &&
            !dstScale.scaleY.isInfinite() && !dstScale.scaleY.isNaN()
        ) {
            return srcSize * dstScale
        }
        return dstSize
    }

    /**
     * Modifies the given [Constraints] based on the intrinsic size of the [Painter] and
     * the [ContentScale] to apply.
     *
     * @param constraints The original [Constraints] to modify.
     */
    private fun modifyConstraints(constraints: Constraints): Constraints {
        val hasFixedWidth = constraints.hasFixedWidth
        val hasFixedHeight = constraints.hasFixedHeight
        if (hasFixedWidth && hasFixedHeight) {
            return constraints
        }
        val hasBoundedAxes = constraints.hasBoundedWidth && constraints.hasBoundedHeight
        val intrinsicSize = painter.intrinsicSize
        // With no intrinsic size and both axes bounded, the minimums are raised to the maximums so
        // the child fills the space. Unbounded constraints pass through unchanged.
        if (intrinsicSize == Size.Unspecified) {
            return when {
                hasBoundedAxes -> constraints.copy(
                    minWidth = constraints.maxWidth,
                    minHeight = constraints.maxHeight,
                )

                else -> constraints
            }
        }
        // If both axes are bounded and one is fixed, the whole maximum box becomes the
        // destination, so the painter scales against the fixed side.
        val (w, h) = if (hasBoundedAxes && (hasFixedWidth || hasFixedHeight)) {
            constraints.maxWidth.toFloat() to constraints.maxHeight.toFloat()
        } else {
            val w = intrinsicSize.width
            val h = intrinsicSize.height
            (if (!w.isInfinite() && !w.isNaN()) {
                constraints.constrainWidth(w)
            } else {
                constraints.minWidth.toFloat()
            }) to (if (!h.isInfinite() && !h.isNaN()) {
                constraints.constrainHeight(h)
            } else {
                constraints.minHeight.toFloat()
            })
        }
        // Example with Fit: maximums of 300x300 and an intrinsic size of 600x300 clamp to 300x300.
        // That scales by 0.5 to 300x150, so the minimums become 300 and 150.
        val scaledIntrinsicSize = calculateScaledSize(Size(w, h))
        return constraints.copy(
            minWidth = constraints.constrainWidth(scaledIntrinsicSize.width.roundToInt()),
            minHeight = constraints.constrainHeight(scaledIntrinsicSize.height.roundToInt()),
        )
    }

    override fun ContentDrawScope.draw() {
        // The scaled size is aligned within the node's full size. For Alignment.Center, 400x200
        // inside 400x400 gives an offset of (0, 100).
        with(calculateScaledSize(size)) {
            val (xOffset, yOffset) =
                alignment.align(
                    size = toIntSize(),
                    space = size.toIntSize(),
                    layoutDirection = layoutDirection,
                )

            val x = xOffset.toFloat()
            val y = yOffset.toFloat()

            // The shift applies only around the painter call and is undone right after, so
            // drawContent below draws at the original origin.
            drawContext.transform.translate(x, y)
            painter.apply { draw(this@with, alpha, colorFilter) }
            drawContext.transform.translate(x = -x, y = -y)
        }
        // Content is drawn after the painter, so it appears on top of it.
        drawContent()
    }
}
