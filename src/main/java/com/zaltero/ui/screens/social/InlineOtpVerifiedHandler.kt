/*
 * Success callback for inline OTP: ends verifying, marks the phone verified and saves the number.
 */
package com.zaltero.ui.screens.social

import com.zaltero.ui.viewmodel.CreatePostFormState
import com.zaltero.ui.viewmodel.CreatePostViewModel

class InlineOtpVerifiedHandler(
    private val viewModel: CreatePostViewModel,
    private val formState: CreatePostFormState
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.isVerifyingInline.value = false
        viewModel.isPhoneVerified.value = true
        // The string argument is unused; the saved number is read from the form at call time.
        viewModel.verifiedPhoneNumber = formState.businessContactPhone
    }
}
