package com.zaltero.ui.screens.auth

import com.zaltero.data.repository.AuthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun restoreDeletion(
    authRepo: AuthRepository,
    onBack: () -> Unit
) {
    try {
        authRepo.deleteAccount("Resumed deletion")
    } catch (e: Exception) {
        // A failed deletion is ignored; the user is logged out regardless
    }
    // Logout runs even when deletion throws, and onBack is then called on the main thread.
    authRepo.logout()
    withContext(Dispatchers.Main) {
        onBack()
    }
}
