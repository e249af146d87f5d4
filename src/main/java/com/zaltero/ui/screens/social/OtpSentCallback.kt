/*
 * Records a sent OTP: stores the verification ID on the view model, ends the sending state and
 * flags the inline OTP as sent.
 */
package com.zaltero.ui.screens.social

import com.zaltero.ui.viewmodel.CreatePostViewModel

class OtpSentCallback(
    private val viewModel: CreatePostViewModel
) : (String, Any) -> Unit {
    override fun invoke(
        vId: String,
        resend: Any
    ) {
        viewModel.verificationId = vId
                        viewModel.isSendingOtp.value = false
                        viewModel.inlineOtpSent.value = true
    }
}
