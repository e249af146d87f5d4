/*
 * Error callback that ends the inline verifying state and stores the given message as the inline
 * OTP error.
 */
package com.zaltero.ui.screens.social

import com.zaltero.ui.viewmodel.CreatePostViewModel

class InlineOtpErrorHandler(
    private val viewModel: CreatePostViewModel
) : (String) -> Unit {
    override fun invoke(err: String) {
        viewModel.isVerifyingInline.value = false
        viewModel.inlineOtpError.value = err
    }
}
