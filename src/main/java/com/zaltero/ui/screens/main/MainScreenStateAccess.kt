/*
 * Thin getters and setters over MainScreen's Compose states, so that handler classes can read or
 * write one shared value through a plain function call. Each function touches only the state it is
 * given.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.components.BottomTab

// One-line reads and writes of the MainScreen states that its handler classes share.

internal fun setCurrentTab(state: MutableState<BottomTab>, tab: BottomTab) { state.value = tab }
/**
 * Read-only access: the role is written elsewhere, and this takes a State so it cannot change it.
 */
internal fun getCurrentRole(state: State<UserRole>): UserRole = state.value
internal fun setHasSeenSocialIntro(state: MutableState<Boolean>, seen: Boolean) { state.value = seen }
internal fun setIsFullScreenVideo(state: MutableState<Boolean>, fullScreen: Boolean) { state.value = fullScreen }
internal fun setTopBarHeightPx(state: MutableState<Float>, px: Float) { state.value = px }
internal fun setBottomBarHeightPx(state: MutableState<Float>, px: Float) { state.value = px }
/**
 * Returns null when no user is loaded; callers have to handle that case.
 */
internal fun readCurrentUser(state: State<User?>): User? = state.value
internal fun readAvailableTasks(state: State<List<Task>>): List<Task> = state.value
internal fun readMyPostedTasks(state: State<List<Task>>): List<Task> = state.value
internal fun readMyAcceptedTasks(state: State<List<Task>>): List<Task> = state.value
internal fun readMyAllTasksHistory(state: State<List<Task>>): List<Task> = state.value
internal fun readUserActiveTasks(state: State<List<Task>>): List<Task> = state.value
internal fun readCompletedTasks(state: State<List<Task>>): List<Task> = state.value
internal fun readCancelledTasks(state: State<List<Task>>): List<Task> = state.value
