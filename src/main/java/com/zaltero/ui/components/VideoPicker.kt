/*
 * Lets a composable record a short video with the camera into a cache file, upload it as multipart
 * form data, and pass the returned URL to a callback. rememberVideoPicker returns a lambda that
 * creates the file Uri, stores it in remembered state and starts CaptureVideoWithLimit. The result
 * callback reads that same Uri, so the lambda must run before the callback. While
 * uploadVideoUriToS3 runs on the IO dispatcher, a progress dialog blocks the screen. Each failure
 * path shows a Toast and yields null, and then onVideoPicked is not called.
 */
package com.zaltero.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.content.FileProvider
import com.zaltero.data.remote.ApiClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun rememberVideoPicker(onVideoPicked: (String) -> Unit): () -> Unit {
    val context = LocalContext.current
    // Carries the Uri from the launch to the activity result; remember keeps it across
    // recompositions.
    val tempVideoUri = remember { mutableStateOf<Uri?>(null) }
    val scope = rememberCoroutineScope()
    var isUploading by remember { mutableStateOf(false) }
    
    val videoLauncher = rememberLauncherForActivityResult(
        contract = CaptureVideoWithLimit()
    ) { success ->
        if (success) {
            tempVideoUri.value?.let { uri ->
                scope.launch {
                    // isUploading drives the dialog below. It is reset after the suspend call
                    // returns, because failures there come back as null rather than being thrown.
                    isUploading = true
                    val videoUrl = uploadVideoUriToS3(context, uri)
                    isUploading = false
                    if (videoUrl != null) onVideoPicked(videoUrl)
                }
            }
        }
    }
    
    if (isUploading) {
        // The empty dismiss handler keeps the dialog open on back press or outside taps until
        // isUploading turns false.
        Dialog(onDismissRequest = {}) {
            Box(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.7f)),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color.White)
                Spacer(modifier = Modifier.height(16.dp))
                Text("Uploading Intro Video...", color = Color.White, modifier = Modifier.padding(top = 60.dp))
            }
        }
    }
    
    return {
        // A timestamped name gives each recording its own cache file.
        val file = File(context.cacheDir, "intro_${System.currentTimeMillis()}.mp4")
        // getUriForFile needs a FileProvider registered under this authority. It yields a content
        // Uri that the camera app can write to.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        tempVideoUri.value = uri
        videoLauncher.launch(uri)
    }
}

private suspend fun uploadVideoUriToS3(context: android.content.Context, uri: Uri): String? {
    return withContext(Dispatchers.IO) {
        try {
            val mimeType = "video/mp4"
            val fileName = "intro_${System.currentTimeMillis()}.mp4"
            
            val stream = context.contentResolver.openInputStream(uri)
            // The whole clip is read into memory. A null stream or an empty file falls through to
            // the "Failed to read" branch.
            val bytes = stream?.use { it.readBytes() }
            
            if (bytes != null && bytes.isNotEmpty()) {
                // Retry logic: try up to 2 times
                var lastException: Exception? = null
                repeat(2) { attempt ->
                    try {
                        val response = ApiClient.client.post("api/v1/media/upload") {
                            setBody(
                                MultiPartFormDataContent(
                                    formData {
                                        append("folder", "intros")
                                        append("file", bytes, Headers.build {
                                            append(HttpHeaders.ContentType, mimeType)
                                            append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                                        })
                                    }
                                )
                            )
                        }
                        
                        // Only a thrown exception leads to a second attempt; a non-success status
                        // returns null at once.
                        if (response.status.isSuccess()) {
                            val result = response.body<Map<String, String>>()
                            var url = result["url"]
                            // A relative path is joined to the base URL. With baseUrl "X/" and url
                            // "/v.mp4", dropLast removes the trailing slash and gives "X/v.mp4"
                            // with a single slash.
                            if (url != null && url.startsWith("/")) {
                                val baseUrl = ApiClient.baseUrl
                                val prefix = baseUrl.dropLast(1)
                                url = prefix + url
                            }
                            // Leaves the whole withContext block and ends the retry loop. url is
                            // null if the response has no "url" key.
                            return@withContext url
                        } else {
                            // The Toast is shown from the main thread.
                            withContext(Dispatchers.Main) {
                                Toast.makeText(context, "Upload failed: ${response.status}", Toast.LENGTH_LONG).show()
                            }
                            return@withContext null
                        }
                    } catch (e: Exception) {
                        lastException = e
                        // attempt is 0 and then 1, so the 500 ms pause comes only between the two
                        // tries.
                        if (attempt < 1) {
                            delay(500)
                        }
                    }
                }
                // Reached only after both attempts have thrown.
                lastException?.printStackTrace()
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "Upload exception: ${lastException?.message}", Toast.LENGTH_LONG).show()
                }
                null
            } else {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "Failed to read video data", Toast.LENGTH_LONG).show()
                }
                null
            }
        } catch (e: Exception) {
            // Catches errors outside the retry loop, such as failures while opening or reading the
            // stream.
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "Unexpected error: ${e.message}", Toast.LENGTH_LONG).show()
            }
            null
        }
    }
}

/** Records a video into the given Uri, stopping the camera at 30 seconds (an intro clip). */
class CaptureVideoWithLimit : ActivityResultContracts.CaptureVideo() {
    override fun createIntent(context: Context, input: Uri): Intent =
        super.createIntent(context, input).putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30)
}
