/*
 * Models the Google sign-in screen states: idle, loading, a successful token result, or an error
 * message.
 */
package com.zaltero.ui.viewmodel

import com.zaltero.data.auth.GoogleTokenResult

sealed class GoogleSignInUiState {
    data object Idle : GoogleSignInUiState()
    data object Loading : GoogleSignInUiState()
    data class TokenReceived(val result: GoogleTokenResult.Success) : GoogleSignInUiState()
    data class Error(val message: String) : GoogleSignInUiState()
}
