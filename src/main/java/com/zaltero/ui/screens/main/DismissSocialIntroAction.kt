/*
 * Marks the social intro as seen by writing true to the shared state; repeat calls write the same
 * value.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

internal class DismissSocialIntroAction(
  val hasSeenSocialIntroState: MutableState<Boolean>,
) : () -> Unit {
  override operator fun invoke() {
    setHasSeenSocialIntro(hasSeenSocialIntroState, true)
  }
}
