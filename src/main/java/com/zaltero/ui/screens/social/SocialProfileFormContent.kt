/*
 * Shows a one-time form for a business name and an optional logo, writing both straight into
 * MutableState objects owned by the caller, so the caller sees each edit and the form recomposes
 * from the new value. Typing sets the name, and the image picker sets the logo. A non-blank logo
 * shows as a circular preview with a "Change Logo" button, otherwise only an upload button.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.zaltero.data.remote.ApiClient
import com.zaltero.ui.components.rememberImagePicker

/**
 * Both states are read and written here, so the caller must keep them alive across recompositions,
 * for example with remember.
 */
@Composable
internal fun SocialProfileFormContent(
    businessName: MutableState<String>,
    businessLogo: MutableState<String>,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            "To enable Business Mode and start offering services, please provide your business details. This is a one-time setup.",
            color = Color.Gray,
            fontSize = 14.sp,
        )
        Spacer(Modifier.height(16.dp))
        // Each keystroke is stored as typed, with no trimming or validation in this form.
        OutlinedTextField(
            value = businessName.value,
            onValueChange = { businessName.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Business Name") },
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedBorderColor = MaterialTheme.colorScheme.primary,
                cursorColor = MaterialTheme.colorScheme.primary,
            ),
        )
        Spacer(Modifier.height(8.dp))
        Text("Business Logo (Optional)", color = Color.Gray, fontSize = 12.sp)
        Spacer(Modifier.height(8.dp))

        // An empty selection leaves the current logo unchanged, and if several images come back,
        // only the first is kept.
        val pickLogo = rememberImagePicker { images -> if (images.isNotEmpty()) businessLogo.value = images.first() }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // A blank or whitespace-only logo counts as none, so no preview is drawn. For a value
            // starting with /api/, dropLast(1) removes the last character of baseUrl before the
            // path is appended with its leading slash kept. Any other value, such as one returned
            // by the picker, is passed to the image loader unchanged.
            if (businessLogo.value.isNotBlank()) {
                // Server-relative paths are resolved against the API base URL
                val logoUrl = if (businessLogo.value.startsWith("/api/")) ApiClient.baseUrl.dropLast(1) + businessLogo.value else businessLogo.value

                // The background is drawn before the clip, giving a gray circle behind the cropped
                // image, and clickable comes after the clip, so tapping the circle reopens the
                // picker.
                AsyncImage(
                    model = logoUrl,
                    contentDescription = "Business Logo",
                    modifier = Modifier.size(48.dp).background(Color.Gray, CircleShape).clip(CircleShape).clickable { pickLogo() },
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.width(16.dp))
            }
            Button(
                onClick = { pickLogo() },
                colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.1f)),
            ) {
                // This label uses the same non-blank test as the preview, so the two always agree.
                Text(if (businessLogo.value.isNotBlank()) "Change Logo" else "Upload from Device", color = Color.White)
            }
        }
    }
}
