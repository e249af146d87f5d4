/*
 * Draws a search icon at 20 dp, tinted with the theme's slate400 color. It is shaped as an object
 * that implements the no-argument composable function type, so callers can pass this one instance
 * anywhere such content is expected.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.slate400

// Composable lambdas from TasksScreen.kt.
internal object ComposableSingletonsTasksScreenKt1 : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // A null content description marks the icon as decorative, so accessibility services skip
        // it.
        Icon(
            Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = slate400
        )
    }
}
