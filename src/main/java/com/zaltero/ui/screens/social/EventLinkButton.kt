/*
 * Shows a small sky-blue icon button that opens the event's public page through the supplied
 * UriHandler.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LiveTv
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.SkyBlue

@Composable
internal fun EventLinkButton(uriHandler: UriHandler, eventId: String) {
    // The target is built by appending the event id to a fixed base path, and the handler resolves
    // and opens it.
    IconButton(
        onClick = { 
            uriHandler.openUri("https://app.example/event/$eventId")
        }
    ) {
        // The 20 dp icon sits inside the larger IconButton touch area.
        Icon(
            imageVector = Icons.Outlined.LiveTv,
            contentDescription = "View Public Event Link",
            tint = SkyBlue,
            modifier = Modifier.size(20.dp)
        )
    }
}
