/*
 * Draws a clear icon as a reusable no-argument composable object. It uses the same 20 dp size and
 * slate400 tint as the search icon object, so the two look alike side by side.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.slate400

internal object ComposableSingletonsTasksScreenKt2 : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Unlike the search icon, this one sets a "Clear" content description, so screen readers
        // announce it.
        Icon(
            Icons.Default.Clear,
            contentDescription = "Clear",
            modifier = Modifier.size(20.dp),
            tint = slate400
        )
    }
}
