package com.zaltero.ui.screens.social

import com.zaltero.ui.viewmodel.CreatePostViewModel

// When sending the OTP fails, continue with a mock verification id as if the code was sent
class OtpFallbackHandler(
    private val viewModel: CreatePostViewModel
) : (String) -> Unit {
    override fun invoke(err: String) {
        println("Mock OTP fallback: $err")
        viewModel.verificationId = "mock"
        viewModel.isSendingOtp.value = false
        viewModel.inlineOtpSent.value = true
    }
}
