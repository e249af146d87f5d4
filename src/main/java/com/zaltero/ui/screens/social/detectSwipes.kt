package com.zaltero.ui.screens.social

import com.zaltero.domain.model.social.EventGlimpse

// Tap on the left part to go back, elsewhere to go forward or close
suspend fun androidx.compose.ui.input.pointer.PointerInputScope.detectSwipes(
    group: List<EventGlimpse>,
    currentIndex: androidx.compose.runtime.MutableState<Int>,
    selectedGlimpseGroup: androidx.compose.runtime.MutableState<List<EventGlimpse>?>,
) {
    // handleSwipes loops forever, so this returns only when the pointer input coroutine is
    // cancelled.
    awaitPointerEventScope {
        handleSwipes(group, currentIndex, selectedGlimpseGroup)
    }
}
