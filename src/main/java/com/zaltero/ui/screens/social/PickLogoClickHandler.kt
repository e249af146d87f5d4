/*
 * Function object forwarding each click to the supplied logo-picking callback.
 */
package com.zaltero.ui.screens.social

internal class PickLogoClickHandler(
    private val pickLogo: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        pickLogo()
    }
}
