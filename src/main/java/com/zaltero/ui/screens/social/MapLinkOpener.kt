/*
 * Opens a Google Maps search for a post's location name through the Compose UriHandler, passing
 * the form-encoded name as the q query parameter.
 */
package com.zaltero.ui.screens.social

import androidx.compose.ui.platform.UriHandler
import com.zaltero.domain.model.social.SocialPost
import java.net.URLEncoder

internal class MapLinkOpener(
    private val post: SocialPost,
    private val uriHandler: UriHandler
) : () -> Unit {
    override fun invoke() {
        // Form-encoding turns spaces into '+' and escapes reserved characters
        val encodedLocation = URLEncoder.encode(post.locationName, "UTF-8")
        val mapUri = "https://maps.google.com/?q=$encodedLocation"
        uriHandler.openUri(mapUri)
    }
}
