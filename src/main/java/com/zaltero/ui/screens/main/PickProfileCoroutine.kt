/*
 * Saves a newly picked avatar. A data-URI image is first decoded and uploaded to the avatars
 * folder, and the returned URL replaces the shared s3url value. That URL is then sent to the user
 * service with the session token. On success the repository and the local photo state are updated.
 * Every path ends by clearing the uploading flag.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.ZalteroPlatform
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

internal class PickProfileCoroutine(
    private val s3url: Ref.ObjectRef<String>,
    private val sessionManager: SessionManager,
    private val localProfilePhotoUrl: MutableState<String>,
    private val isUploadingAvatar: MutableState<Boolean>
) {
    suspend fun run() {
        try {

            // Only data-URI input is uploaded here; any other value goes unchanged to the avatar
            // update.
            if (s3url.element.startsWith("data:image")) {
                val base64Data = s3url.element.substringAfter("base64,")
                val imageBytes = ZalteroPlatform.decodeBase64(base64Data)
                // Any "png" in the header before the first comma selects PNG; everything else is sent as JPEG.
                val mimeType = if (s3url.element.substringBefore(",").contains("png")) "image/png" else "image/jpeg"
                // The epoch milliseconds vary the name per upload: at millisecond 5000 it is
                // avatar_5000.jpg.
                val fileName =
                    "avatar_${kotlinx.datetime.Clock.System.now().toEpochMilliseconds()}.jpg"

                val uploadResult = ApiClient.mediaApiService.uploadMedia(
                    folder = "avatars",
                    fileName = fileName,
                    fileBytes = imageBytes,
                    mimeType = mimeType
                )

                if (uploadResult.isSuccess) {
                    // A successful result with a null value leaves the data URI in s3url.
                    s3url.element = uploadResult.getOrNull() ?: s3url.element
                } else {
                    ZalteroPlatform.showToast(
                        "Failed to upload image: ${
                            uploadResult.exceptionOrNull()?.message ?: "Upload failed"
                        }"
                    )
                    return
                }
            }


            val response = ApiClient.userApiService.updateAvatar(
                request = mapOf("avatarUrl" to s3url.element),
                authorization = "Bearer ${sessionManager.jwtToken}"
            )


            if (response.isSuccessful) {
                if (sessionManager.user != null) {


                    AuthRepository.getInstance().updateAvatar(s3url.element)

                    // Update local state directly for immediate UI feedback
                    localProfilePhotoUrl.value = s3url.element
                }
                ZalteroPlatform.showToast("Profile picture updated!")
            } else {
                // Shows at most the first 100 characters of the error body, or text such as "HTTP
                // 413" when there is no body.
                val errorMsg = response.errorBody()?.string()?.take(100)
                    ?: "HTTP ${response.code()}"
                ZalteroPlatform.showToast("Failed to update profile picture on server: $errorMsg")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ZalteroPlatform.showToast("Error updating avatar: ${e.message}")
        } finally {
            isUploadingAvatar.value = false
        }
    }
}
