/*
 * Draws the app logo from a shared Compose resource, either bare or centred inside a rounded,
 * shadowed card, and builds a header row that pairs the bare logo with a bold text wordmark. The
 * header only calls the logo function and adds no state of its own.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import zaltero.shared.generated.resources.Res
import zaltero.shared.generated.resources.ic_zaltero_logo

/**
 * The size parameter sizes only the card. The image itself is sized from imageSize, which defaults
 * to size, so passing only size still resizes a bare logo. The caller's modifier goes on the
 * outermost element: the Surface when there is a card, otherwise the Image.
 */
@Composable
fun ZalteroLogo(
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
    imageSize: Dp = size,
    showContainer: Boolean = false,
    containerColor: Color = Color.White,
    cornerRadius: Dp = 14.dp
) {
    if (showContainer) {
        // Wrap logo in a rounded card
        Surface(
            modifier = modifier.size(size),
            shape = RoundedCornerShape(cornerRadius),
            color = containerColor,
            shadowElevation = 4.dp
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The image is drawn at 85% of imageSize to leave a margin inside the card, so the
                // defaults give a 40.8dp image in a 48dp card.
                Image(
                    painter = painterResource(Res.drawable.ic_zaltero_logo),
                    contentDescription = "Nearby Logo",
                    modifier = Modifier.size(imageSize * 0.85f),
                    contentScale = ContentScale.Fit
                )
            }
        }
    } else {
        // Here size has no effect; only imageSize is appended to the caller's modifier.
        Image(
            painter = painterResource(Res.drawable.ic_zaltero_logo),
            contentDescription = "Nearby Logo",
            modifier = modifier.size(imageSize),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Logo + "Nearby" wordmark in a row.
 */
@Composable
fun ZalteroBrandHeader(
    modifier: Modifier = Modifier,
    logoSize: Dp = 36.dp
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Because showContainer keeps its false default, the header gets a bare 36dp image with no
        // card. The header's modifier is applied to the Row, not to the logo.
        ZalteroLogo(size = logoSize)
        Spacer(Modifier.width(10.dp))
        // The negative letter spacing tightens the bold wordmark, and its colour follows the
        // theme's onBackground.
        Text(
            text = "Nearby",
            style = MaterialTheme.typography.titleLarge.copy(
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.5).sp
            ),
            color = MaterialTheme.colorScheme.onBackground
        )
    }
}
