package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState

internal class OtpCodeInputHandler(private val otpCode: MutableState<String>) : Function1<String, Unit> {
    // Input longer than six characters is ignored; otherwise only the digits are kept.
    override fun invoke(it: String) {
        // Length is checked before filtering, so "12-34-56" is ignored even though it holds six
        // digits.
        if (it.length <= 6) otpCode.value = it.filter { ch -> ch.isDigit() }
    }
}
