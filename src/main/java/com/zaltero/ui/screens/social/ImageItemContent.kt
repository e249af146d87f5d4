/*
 * Draws one 80 dp thumbnail for an attached post image in a lazy list, with a close button that
 * asks the view model to remove that image. The item finds its URL by position in
 * formState.imageUrls. It turns inline base64 data URIs into decoded data for the image loader and
 * passes other URLs through unchanged.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.zaltero.ui.ZalteroPlatform
import com.zaltero.ui.viewmodel.CreatePostFormState
import com.zaltero.ui.viewmodel.CreatePostViewModel

class ImageItemContent(
    private val formState: CreatePostFormState,
    private val viewModel: CreatePostViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
     override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
         // index must be within imageUrls, or this lookup throws.
         val url = formState.imageUrls[index]
         Box(
             Modifier
                 .size(80.dp)
                 .clip(RoundedCornerShape(8.dp))
         ) {
             // Handle data URIs (base64) or standard URLs
             val model = if (url.startsWith("data:image")) {
                 // Keeps the text after the "base64," marker; when the marker is missing,
                 // substringAfter returns the whole URL.
                 val base64 = url.substringAfter("base64,")
                 try {
                     ZalteroPlatform.decodeBase64(base64)
                 } catch (e: Exception) {
                     // A failed decode falls back to the raw data URI string, so the image loader
                     // gets the original value to try as is.
                     url
                 }
             } else {
                 url
             }
             AsyncImage(
                 model = model,
                 contentDescription = null,
                 modifier = Modifier.fillMaxSize(),
                 contentScale = ContentScale.Crop
             )
             // Removal is by the URL string, not by index.
             IconButton(
                 onClick = { viewModel.removeImageUrl(url) },
                 modifier = Modifier
                     .align(Alignment.TopEnd)
                     .size(24.dp)
                     .background(Color.Black.copy(alpha = 0.5f), CircleShape)
             ) {
                 Icon(Icons.Default.Close, null, Modifier.size(14.dp), tint = Color.White)
             }
         }
     }

}
