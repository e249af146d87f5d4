/*
 * Callable that hides the payment banner by passing its visibility state and false to
 * setPaymentBannerVisible.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class DismissPaymentBanner(
    private val showPaymentBanner: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { setPaymentBannerVisible(showPaymentBanner, false) }
}
