/*
 * Draws a success check mark, or the app logo when showLogo is true. Both are tinted with the
 * success color and sized by a caller-supplied animated scale that multiplies a fixed base size.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.StatusSuccess
import org.jetbrains.compose.resources.painterResource
import zaltero.shared.generated.resources.Res
import zaltero.shared.generated.resources.ic_zaltero_logo

@Composable
internal fun SuccessOrLogoIcon(
    showLogo: Boolean,
    scale: State<Float>
) {
    if (!showLogo) {
        Icon(
            Icons.Default.CheckCircle,
            contentDescription = "Success",
            modifier = Modifier.size(80.dp * scaleValue(scale)),
            tint = StatusSuccess
        )
    } else {
        Image(
            painter = painterResource(Res.drawable.ic_zaltero_logo),
            contentDescription = "Zaltero Logo",
            modifier = Modifier.size(60.dp * scaleValue(scale)),
            colorFilter = ColorFilter.tint(StatusSuccess)
        )
    }
}

/**
 * Reading the value during composition subscribes the calling composable, so each change of scale
 * recomposes it with the new size.
 */
internal fun scaleValue(scale: State<Float>): Float = scale.value
