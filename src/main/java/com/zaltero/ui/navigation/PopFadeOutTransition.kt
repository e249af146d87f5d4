package com.zaltero.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/** Pop fade-out transition (500ms). */
private val PopFadeOutTransition = {
    _: AnimatedContentTransitionScope<NavBackStackEntry> ->
    fadeOut(animationSpec = tween(500))
}
