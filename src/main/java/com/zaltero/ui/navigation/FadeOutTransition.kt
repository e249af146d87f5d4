package com.zaltero.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/** Fade-out exit transition for NavHost (500ms). */
private val FadeOutTransition = {
    _: AnimatedContentTransitionScope<NavBackStackEntry> ->
    fadeOut(animationSpec = tween(500))
}
