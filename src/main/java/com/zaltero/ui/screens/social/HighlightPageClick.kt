/*
 * Click handler that reports the id of the highlight at its captured page index.
 */
package com.zaltero.ui.screens.social

import com.zaltero.domain.model.social.SocialPost

internal class HighlightPageClick(
    private val onHighlightClick: (String) -> Unit,
    private val highlights: List<SocialPost>,
    private val actualPage: Int,
) : () -> Unit {
    /**
     * An actualPage outside the list's range throws IndexOutOfBoundsException.
     */
    override fun invoke() { onHighlightClick(highlights[actualPage].id) }
}
