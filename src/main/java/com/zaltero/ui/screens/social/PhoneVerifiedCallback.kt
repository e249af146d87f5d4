/*
 * When invoked, ends the sending state, marks the phone as verified and records
 * businessContactPhone from the formState snapshot captured when this callback was built.
 */
package com.zaltero.ui.screens.social

import com.zaltero.ui.viewmodel.CreatePostFormState
import com.zaltero.ui.viewmodel.CreatePostViewModel

class PhoneVerifiedCallback(
    private val viewModel: CreatePostViewModel,
    private val formState: CreatePostFormState
) : (String) -> Unit {
    override fun invoke(
        it: String
    ) {
        viewModel.isSendingOtp.value    = false
                        viewModel.isPhoneVerified.value = true
                        viewModel.verifiedPhoneNumber   = formState.businessContactPhone
    }
}
