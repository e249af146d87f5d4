/*
 * Renders one post of a lazy list as a ticker card, highlighting it by the active index and
 * reporting clicks by the post's id.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.zaltero.domain.model.social.SocialPost

internal class HotNewsTickerItem(
    private val displayList: List<SocialPost>,
    private val isInfinite: Boolean,
    private val activeIndex: State<Int>,
    private val onNewsClick: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within displayList.
        val post = displayList[index]
        // Outside infinite mode every card is selected, whatever the active index.
        HotNewsTickerCard(
            post = post,
            // In infinite mode only the card at the active index is highlighted
            isSelected = !isInfinite || index == activeIndex.value,
            onClick = { onNewsClick(post.id) }
        )
    }
}
