package com.zaltero.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/** Fade-in enter transition for NavHost (500ms). */
private val FadeInTransition = {
    _: AnimatedContentTransitionScope<NavBackStackEntry> ->
    fadeIn(animationSpec = tween(500))
}
