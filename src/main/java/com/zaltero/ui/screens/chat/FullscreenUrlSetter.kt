/*
 * Adapts a nullable URL state into a (String) -> Unit callback that forwards each URL to
 * writeFullscreenImageUrl.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class FullscreenUrlSetter(
    private val fullscreenImageUrlState: MutableState<String?>
) : (String) -> Unit {
    override operator fun invoke(url: String) { writeFullscreenImageUrl(fullscreenImageUrlState, url) }
}
