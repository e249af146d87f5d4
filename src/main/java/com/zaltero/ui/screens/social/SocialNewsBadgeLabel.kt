/*
 * Composable badge label that writes a post's type name in a caller-chosen color, tiny, extra-bold
 * and letter-spaced.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.domain.model.social.SocialPost

/**
 * Captures the post and the color so the label fits a no-argument composable slot; only the text
 * color varies per badge.
 */
internal class SocialNewsBadgeLabel(
    private val post: SocialPost,
    private val badgeColor: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(post.postType.name, modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp), color = badgeColor, fontSize = 9.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp)
    }
}
