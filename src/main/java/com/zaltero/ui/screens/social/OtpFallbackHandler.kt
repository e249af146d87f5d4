package com.zaltero.ui.screens.social

import com.zaltero.ui.viewmodel.CreatePostViewModel

// When sending the OTP fails, stop sending and leave the code marked as not sent
class OtpFallbackHandler(
    private val viewModel: CreatePostViewModel
) : (String) -> Unit {
    override fun invoke(err: String) {
        println("OTP send failed: $err")
        viewModel.isSendingOtp.value = false
        viewModel.inlineOtpSent.value = false
    }
}
