/*
 * Composable Save button that submits the business name and logo, then switches the session into
 * business mode. A click launches a coroutine on the supplied scope. A logo held as a data URI is
 * uploaded through the media service first, and the returned URL replaces it in the profile
 * request. The shared isSaving flag disables the button and swaps its label for a spinner while
 * work runs. showBusinessSetupDialog is cleared only after the server accepts the profile.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.BusinessProfileRequestDto
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.ZalteroPlatform
import io.ktor.util.decodeBase64Bytes
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

internal class SocialProfileSaveButtonContent(
    private val coroutineScope: CoroutineScope,
    private val businessName: MutableState<String>,
    private val isSaving: MutableState<Boolean>,
    private val sessionManager: SessionManager,
    private val businessLogo: MutableState<String>,
    private val showBusinessSetupDialog: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        // Disabled while a save runs or the name is empty or whitespace-only, so a second click
        // cannot start a parallel save.
        Button(
            onClick = { onSaveClick() },
            enabled = !isSaving.value && businessName.value.isNotBlank(),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
        ) {
            if (isSaving.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            } else {
                Text("Save & Enable", color = Color.White)
            }
        }
    }

    /**
     * Checks the name again, then raises isSaving before launching, so the button is disabled
     * before any network work begins.
     */
    private fun onSaveClick() {
        if (businessName.value.isNotBlank()) {
            isSaving.value = true
            coroutineScope.launch {
                try {
                    val authHeader = sessionManager.getJwtToken()?.let { "Bearer $it" }
                    var logoUrl = businessLogo.value.trim()
                    // A logo given as a data URI is uploaded first and replaced by the returned URL
                    if (logoUrl.startsWith("data:image")) {
                        try {
                            // For example, data:image/png;base64,... gives mimeType image/png, and
                            // the bytes are decoded from everything after base64,.
                            val mimeType = logoUrl.substringAfter("data:").substringBefore(";")
                            val bytes = logoUrl.substringAfter("base64,").decodeBase64Bytes()
                            val fileName = "logo_" + Clock.System.now().toEpochMilliseconds() + ".jpg"
                            val result = ApiClient.mediaApiService.uploadMedia("logos", fileName, bytes, mimeType)
                            if (result.isSuccess) {
                                // Keeps the data URI if a successful result carries null.
                                logoUrl = result.getOrNull() ?: logoUrl
                            } else {
                                val message = result.exceptionOrNull()?.message ?: "Unknown Error"
                                ZalteroPlatform.showToast("Failed to upload logo to S3: $message")
                                isSaving.value = false
                                return@launch
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            ZalteroPlatform.showToast("Logo upload error")
                            isSaving.value = false
                            return@launch
                        }
                    }
                    // The trimmed name is used for both the request and the local repository
                    // update, so both hold the same value.
                    val request = BusinessProfileRequestDto(businessName.value.trim(), logoUrl)
                    val response = ApiClient.userApiService.updateBusinessProfile(request)
                    // Local profile and business mode change only on success. On failure the
                    // dialog stays open, and a toast shows the HTTP code and error body.
                    if (response.isSuccessful()) {
                        AuthRepository.getInstance().updateBusinessProfile(
                            businessName.value.trim(),
                            logoUrl,
                        )
                        sessionManager.setBusinessMode(true)
                        showBusinessSetupDialog.value = false
                    } else {
                        ZalteroPlatform.showToast(
                            "Failed to update profile. Code: " + response.code() +
                                " Error: " + response.errorBody()?.string()
                        )
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Other failures in the token lookup or profile request end here, and the
                    // dialog stays open.
                    ZalteroPlatform.showToast("Network error.")
                } finally {
                    // Runs on every exit, including early returns and cancellation, so the button
                    // is always re-enabled.
                    isSaving.value = false
                }
            }
        }
    }
}
