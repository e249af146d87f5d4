/*
 * Collects one selfie as image bytes, from the camera preview or from a picked image, shows it in
 * a round preview and, on submit, uploads it and registers its URL. Both sources write the same
 * selfie state, so the latest capture or pick replaces the earlier one and clears any shown error.
 * The submit button launches submitSelfie on the screen's scope. Its return value becomes the
 * error line, and only a null result moves on through onComplete.
 */
package com.zaltero.ui.screens.auth

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Face
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.ZalteroPlatform
import com.zaltero.ui.components.rememberImagePicker
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.Slate500
import com.zaltero.ui.theme.StatusDanger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream

/**
 * Identity check before posting tasks: a selfie is taken with the camera or picked, uploaded
 * to media storage, and its URL submitted through [AuthRepository.submitSelfieWithError].
 */
@Composable
fun SelfieVerificationScreen(
    onBack: () -> Unit,
    onComplete: () -> Unit,
    authRepo: AuthRepository = AuthRepository.getInstance()
) {
    // The upload ends in navigation, which belongs on the main thread.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // The current selfie as encoded bytes. It stays null until one is taken or picked, which keeps
    // the submit button disabled.
    var selfie by remember { mutableStateOf<ByteArray?>(null) }
    var isSubmitting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // TakePicturePreview delivers a small bitmap, or null when the camera is cancelled; a null
    // result keeps the previous selfie.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            // Compressed to JPEG at quality 90, matching the image/jpeg type the upload declares.
            selfie = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
            error = null
        }
    }
    // Only the first picked image is used. Each arrives as a string, and everything up to
    // "base64," is dropped before decoding, so a data-URL header is removed while a string without
    // that marker is decoded whole.
    val pickImage = rememberImagePicker { images ->
        images.firstOrNull()?.let {
            selfie = ZalteroPlatform.decodeBase64(it.substringAfter("base64,"))
            error = null
        }
    }
    // Decoded again only when selfie changes. Bytes that BitmapFactory cannot decode give a null
    // preview, and the face icon is shown instead.
    val preview = remember(selfie) { selfie?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() } }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.Start)) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            Text("Verify it's you", style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold))
            Text(
                "Take a clear selfie so neighbours know who they are dealing with.",
                color = Slate500,
                textAlign = TextAlign.Center
            )
            // A 180dp circle; Crop scales the selfie to cover it fully and cuts off whatever
            // overflows.
            Box(Modifier.size(180.dp).clip(CircleShape), contentAlignment = Alignment.Center) {
                if (preview != null) {
                    Image(preview, contentDescription = "Selfie", contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                } else {
                    Icon(Icons.Filled.Face, contentDescription = null, tint = Slate500, modifier = Modifier.size(96.dp))
                }
            }
            // TakePicturePreview takes no input, so null is passed as the launch argument.
            Button(onClick = { camera.launch(null) }, modifier = Modifier.fillMaxWidth(), enabled = !isSubmitting) {
                Text("Take selfie")
            }
            OutlinedButton(onClick = pickImage, modifier = Modifier.fillMaxWidth(), enabled = !isSubmitting) {
                Text("Choose a photo")
            }
            error?.let { Text(it, color = StatusDanger, textAlign = TextAlign.Center) }
            Button(
                onClick = {
                    val bytes = selfie ?: return@Button
                    isSubmitting = true
                    scope.launch {
                        // Every submission overwrites error, so a successful one also removes a
                        // message left from an earlier failure.
                        error = submitSelfie(authRepo, bytes)
                        isSubmitting = false
                        // Navigates only after success, once isSubmitting has already been
                        // cleared.
                        if (error == null) onComplete()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = selfie != null && !isSubmitting,
                colors = ButtonDefaults.buttonColors(containerColor = Primary)
            ) {
                if (isSubmitting) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                else Text("Submit for verification", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** Uploads the selfie and submits its URL; null when it went through, else the message to show. */
private suspend fun submitSelfie(authRepo: AuthRepository, bytes: ByteArray): String? {
    // Uploads under the selfies folder with a millisecond timestamp in the file name, so repeated
    // uploads get different names.
    val upload = ApiClient.mediaApiService.uploadMedia(
        folder = "selfies",
        fileName = "selfie_${System.currentTimeMillis()}.jpg",
        fileBytes = bytes,
        mimeType = "image/jpeg"
    )
    // On a failed upload this returns from submitSelfie itself, with the exception's message or a
    // fallback, and the selfie is never submitted.
    val url = upload.getOrElse { return it.message ?: "Upload failed" }
    // The pair is a success flag and an optional message; the message only matters when the flag
    // is false.
    val (ok, message) = authRepo.submitSelfieWithError(url)
    // For example, (false, null) yields "Verification failed", and (true, anything) yields null.
    return if (ok) null else message ?: "Verification failed"
}
