/*
 * Shows a backend media path as a cropped thumbnail, choosing the renderer by the URL's extension.
 * Video URLs are made absolute, looked up in a shared cache of frames, and otherwise decoded on
 * the IO dispatcher, then drawn under a play icon. Every other URL goes straight to Coil.
 */
package com.zaltero.ui.components

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import android.util.LruCache

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.zaltero.data.remote.ApiClient

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Displays media from the backend as a thumbnail.
 *
 * - For images: uses Coil's [AsyncImage] with an absolute URL.
 * - For videos (detected by common video extensions): extracts a
 *   frame via [MediaMetadataRetriever] and shows it as a static thumbnail.
 */
@Composable
fun GlimpseThumbnail(
    mediaUrl: String,
    modifier: Modifier = Modifier
) {
    if (mediaUrl.isVideoUrl()) {
        val fullUrl = mediaUrl.toFullUrl()
        // Reads the cache once per URL so a frame decoded earlier is shown on the very first
        // frame, with no empty flash.
        val cached = remember(fullUrl) { thumbnailCache[fullUrl] }
        // Runs again whenever fullUrl changes, and returns early on a cache hit so the same video
        // is never decoded twice.
        val thumbnail by produceState(initialValue = cached, fullUrl) {
            value = cached
            if (value != null) return@produceState
            value = withContext(Dispatchers.IO) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(fullUrl, HashMap<String, String>())
                    // The time is in microseconds, so 1_000_000 means one second in. If that fails
                    // it tries the first frame, then the retriever's default frame.
                    val frame = retriever.getFrameAtTime(1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        ?: retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        ?: retriever.frameAtTime
                    // Only successful frames are cached, so a failed URL is tried again the next
                    // time this key enters composition.
                    if (frame != null) thumbnailCache.put(fullUrl, frame)
                    frame
                } catch (e: Exception) {
                    Log.e("GlimpseThumbnail", "Failed to extract thumbnail for $fullUrl", e)
                    null
                } finally {
                    // Release happens whether decoding succeeds or throws, and any error from
                    // release itself is ignored.
                    try { retriever.release() } catch (_: Exception) {}
                }
            }
        }

        // Until a frame arrives, only the dark background and the play icon show.
        Box(
            modifier = modifier.background(Color(0xFF1A1A2E)),
            contentAlignment = Alignment.Center
        ) {
            thumbnail?.let { bmp ->
                Image(
                    bitmap = bmp.asImageBitmap(),
                    contentDescription = "Video thumbnail",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            Icon(
                imageVector = Icons.Default.PlayCircle,
                contentDescription = "Video",
                modifier = Modifier.align(Alignment.Center).size(40.dp),
                tint = Color.White.copy(alpha = 0.85f)
            )
        }
    } else {
        AsyncImage(
            model = mediaUrl.toFullUrl(),
            contentDescription = "Glimpse",
            modifier = modifier,
            contentScale = ContentScale.Crop
        )
    }
}

private val VIDEO_EXTENSIONS = setOf("mp4", "mov", "m3u8", "avi", "mkv", "webm", "3gp")

fun String.isVideoUrl(): Boolean {
    // Example: "clip.MP4?x=1" gives "MP4?x=1", then "MP4", then "mp4". A string with no dot is
    // tested whole.
    val ext = substringAfterLast('.').substringBefore('?').lowercase()
    return ext in VIDEO_EXTENSIONS
}

private fun String.toFullUrl(): String {
    // Blank input returns an empty string rather than the bare base URL.
    if (isBlank()) return ""
    // Only paths starting with "/" get the base URL; the base's trailing slash is dropped so the
    // result has one slash.
    return if (startsWith("/")) ApiClient.getBaseUrl().removeSuffix("/") + this else this
}

/**
 * Shared by all thumbnails and capped at 50 entries, counted by entry and not by bitmap size.
 */
private val thumbnailCache = LruCache<String, Bitmap>(50)
