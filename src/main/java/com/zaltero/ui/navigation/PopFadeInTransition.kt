package com.zaltero.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/** Pop fade-in transition (500ms). */
private val PopFadeInTransition = {
    _: AnimatedContentTransitionScope<NavBackStackEntry> ->
    fadeIn(animationSpec = tween(500))
}
