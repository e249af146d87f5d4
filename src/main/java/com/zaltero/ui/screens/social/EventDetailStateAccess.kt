/*
 * Wraps single reads and writes of MutableState holders in named top-level functions. Each
 * function only returns or assigns value, with no checks and no other side effects, so a write
 * here triggers the same recomposition as assigning value directly.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto
import com.zaltero.domain.model.social.EventGlimpse

// One-line reads and writes of the event detail screen's state holders, used by its pieces.

internal fun readGlimpses(state: MutableState<List<EventGlimpse>>) = state.value
internal fun readLiked(state: MutableState<Boolean>) = state.value
internal fun writeLiked(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun writeSnackbar(state: MutableState<String?>, value: String?) { state.value = value }
internal fun setShowRequestsDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun writeShowReviewDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readCommentInput(state: MutableState<String>) = state.value
internal fun readIsSubmittingComment(state: MutableState<Boolean>) = state.value
internal fun writeIsSubmittingComment(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readCommentsDisplayLimit(state: MutableState<Int>) = state.value
internal fun writeCommentsDisplayLimit(state: MutableState<Int>, value: Int) { state.value = value }
internal fun readCounterAmount(state: MutableState<String>) = state.value
internal fun readCounterMessage(state: MutableState<String>) = state.value
internal fun setShowCounterForm(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readQuotes(state: MutableState<List<BusinessQuoteApiDto>>) = state.value
internal fun writeQuotes(state: MutableState<List<BusinessQuoteApiDto>>, value: List<BusinessQuoteApiDto>) { state.value = value }
internal fun setPaymentBannerVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * GlimpseViewer reads its position through this function. The value is not range-checked here, and
 * the viewer guards it with getOrNull.
 */
internal fun readIndex(state: MutableState<Int>) = state.value
internal fun writeIndex(state: MutableState<Int>, value: Int) { state.value = value }
/**
 * Passing null clears the selection, which closes the glimpse viewer in EventDetailScreen.
 */
internal fun setSelectedGlimpseGroup(state: MutableState<List<EventGlimpse>?>, value: List<EventGlimpse>?) { state.value = value }
