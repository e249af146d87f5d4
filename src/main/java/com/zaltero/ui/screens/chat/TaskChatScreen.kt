/*
 * Renders a chat thread for a task, social event or quote, with a message list, a composer that
 * can attach one photo, and a full-screen photo viewer. TaskChatScreen points the ChatViewModel at
 * the chat, collects its messages and sends new ones through it. It also looks up the task and the
 * social event so the header and theme can adapt. Each message is drawn by ChatBubble, and every
 * image, including avatars, attachments and the zoomed photo, goes through ChatImageView so that
 * relative or storage paths load from the API host. Tapping an attachment stores its URL in screen
 * state, which opens the viewer dialog until that state is cleared.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.collectAsState
import org.jetbrains.compose.resources.painterResource
import coil3.compose.AsyncImage
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.LanguageRepository
import com.zaltero.data.repository.SocialRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.ChatMessage
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.ui.ZalteroPlatform
import com.zaltero.ui.components.SocialFrostedCard
import com.zaltero.ui.components.rememberImagePicker
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.primaryDark
import com.zaltero.ui.theme.primaryContainer
import com.zaltero.ui.utils.BackHandler
import com.zaltero.ui.viewmodel.ChatViewModel
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import zaltero.shared.generated.resources.Res
import zaltero.shared.generated.resources.bg_community_wallpaper
import zaltero.shared.generated.resources.bg_social_pattern

private const val SAMPLE_RECEIPT_IMAGE_URL = "https://images.unsplash.com/photo-1554415707-9e4c0193af47?w=600&auto=format&fit=crop&q=80"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskChatScreen(
    taskId: String,
    viewModel: ChatViewModel,
    onBack: () -> Unit
) {
    // Back gestures run the same callback as the toolbar arrow, so both ways out leave the screen
    // identically.
    BackHandler(onBack = onBack)
    // Keyed on taskId, so the view model is retargeted whenever the screen is reused for another
    // chat, not on every recomposition.
    LaunchedEffect(taskId) { viewModel.setTask(taskId) }

    val repository = remember { TaskRepository.getInstance() }
    // The lookup runs once per taskId and is not observed, so later repository changes to the task
    // do not refresh this value while the screen stays on the same id.
    val taskOrNull = remember(taskId) { repository.getTaskById(taskId) }
    
    // Fetch Social Event details to ensure accurate topic information in the header
    val socialRepository = remember { SocialRepository.getInstance() }
    // The State object is kept alongside the delegated variable because the title composable
    // receives the State itself and reads the latest event from it.
    val fetchedSocialEventState = remember { mutableStateOf<SocialEvent?>(null) }
    var fetchedSocialEvent by fetchedSocialEventState
    // Only a successful fetch is stored; on failure the event stays null, so the chat is never
    // treated as social and keeps the app colors.
    LaunchedEffect(taskId) {
        socialRepository.getEventDetail(taskId)
            .onSuccess { fetchedSocialEvent = it }
    }

    // Quote chats are recognised only by the id prefix, with no lookup, so their blue theme
    // applies from the first frame, whereas social chats switch to it once the event fetch
    // succeeds.
    val isQuoteChat = taskId.startsWith("quote_")
    val isSocialChat = fetchedSocialEvent != null
    
    // Social and quote chats use a fixed blue theme instead of the app colors
    val accentColor = if (isSocialChat || isQuoteChat) Color(0xFF0072FF) else primary
    val darkAccentColor = if (isSocialChat || isQuoteChat) Color(0xFF0056D2) else primaryDark
    val bubbleMeColor = if (isSocialChat || isQuoteChat) Color(0xFF0072FF).copy(alpha = 0.15f) else primaryContainer
    
    // Every new list emitted by the view model recomposes the screen and the message list below.
    val messages by viewModel.messages.collectAsState()
    val listState = rememberLazyListState()
    
    // Keyed on the message count, so it fires when messages are added or removed but not when an
    // existing message changes; the empty check skips the initial empty list.
    LaunchedEffect(messages.size) {
        if (messages.isNotEmpty()) {
            listState.animateScrollToItem(messages.size)
        }
    }

    // Localization
    val currentLang = LanguageRepository.getInstance().currentLanguage.collectAsState()

    val currentUser by AuthRepository.getInstance().currentUser.collectAsState()
    
    // True when a user is signed in and matches the task's requester by id or by phone; recomputed
    // only when the task or the signed-in user changes.
    val isRequester = remember(taskOrNull, currentUser) {
        currentUser != null && (taskOrNull?.requester?.id == currentUser?.id || taskOrNull?.requester?.phone == currentUser?.phone)
    }

    var inputMessage by remember { mutableStateOf("") }
    // Holds at most one attachment, encoded as Base64 text, until it is sent or removed; it is
    // passed to the view model in the imageUrl slot.
    var pendingImageBase64 by remember { mutableStateOf<String?>(null) }
    var fullscreenImageUrl by remember { mutableStateOf<String?>(null) }
    
    // Only the first picked image is kept; an empty result leaves any current attachment
    // untouched, and a new pick replaces it.
    val launchImagePicker = rememberImagePicker { imageBase64List ->
        imageBase64List.firstOrNull()?.let { pendingImageBase64 = it }
    }

    // imePadding lifts the whole scaffold, bottom bar included, above the on-screen keyboard so
    // the composer stays visible while typing.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .imePadding(),
        topBar = {
            TopAppBar(
                // The title piece names the task, event or quote chat in the app's languages.
                title = { TaskChatTitleColumn(isQuoteChat, isSocialChat, taskOrNull, fetchedSocialEventState, currentLang) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    if (isSocialChat) {
                        // The status chip appears only for social chats, after the event has
                        // loaded.
                        Surface(
                            color = Color(0xFF0072FF).copy(alpha = 0.15f),
                            shape = RoundedCornerShape(12.dp),
                            modifier = Modifier.padding(end = 8.dp)
                        ) {
                            // Shows the event status enum name, falling back to LIVE when the
                            // event has no status.
                            Text(
                                text = fetchedSocialEvent?.status?.name ?: "LIVE",
                                color = Color(0xFF0072FF),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Black,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.90f)
                )
            )
        },
        bottomBar = {
            SocialFrostedCard(
                modifier = Modifier.fillMaxWidth(),
                cornerRadius = 30.dp,
                tintAlpha = 0.60f,
                bgResource = if (isSocialChat || isQuoteChat) Res.drawable.bg_social_pattern else Res.drawable.bg_community_wallpaper
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    // The attachment strip appears only while a photo is pending, and its close
                    // button discards the photo without sending.
                    if (pendingImageBase64 != null) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = "Photo attached",
                                color = accentColor,
                                fontSize = 12.sp,
                                modifier = Modifier.weight(1f)
                            )
                            IconButton(onClick = { pendingImageBase64 = null }) {
                                Icon(imageVector = Icons.Default.Close, contentDescription = "Remove photo")
                            }
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Opens the platform picker; the result arrives asynchronously in the
                        // callback above, not here.
                        IconButton(onClick = launchImagePicker) {
                            Icon(imageVector = Icons.Default.Add, contentDescription = "Attach photo", tint = accentColor)
                        }
                        OutlinedTextField(
                            value = inputMessage,
                            onValueChange = { inputMessage = it },
                            modifier = Modifier.weight(1f),
                            placeholder = { Text(if (isSocialChat) "Message the group" else "Type a message") },
                            shape = RoundedCornerShape(24.dp)
                        )
                        // A message goes out when there is non-blank text or a pending photo; a
                        // photo with only spaces as text sends an empty trimmed string alongside
                        // the image.
                        IconButton(
                            onClick = {
                                if (inputMessage.isNotBlank() || pendingImageBase64 != null) {
                                    // Text is trimmed before sending, so "  hi " is sent as "hi".
                                    viewModel.sendMessage(inputMessage.trim(), imageUrl = pendingImageBase64)
                                    // Both fields are cleared right after handing off to the view
                                    // model, so a second tap cannot resend the same text or photo.
                                    inputMessage = ""
                                    pendingImageBase64 = null
                                }
                            }
                        ) {
                            Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = "Send", tint = accentColor)
                        }
                    }
                }
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.TopStart
        ) {
            // Dynamic wallpaper background overlay
            Image(
                painter = painterResource(if (isSocialChat || isQuoteChat) Res.drawable.bg_social_pattern else Res.drawable.bg_community_wallpaper),
                contentDescription = "Background pattern",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground.copy(alpha = 0.05f))
            )

            // The list shares listState with the auto-scroll effect above, which is how new
            // messages bring the view to the bottom.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                state = listState,
                contentPadding = PaddingValues(horizontal = 0.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Items carry no key, so they are tracked by position in the list.
                items(messages) { message ->
                    ChatBubble(
                        msg = message,
                        chatThemeColor = accentColor,
                        chatThemeDark = darkAccentColor,
                        onImageClick = { fullscreenImageUrl = it }
                    )
                }
            }
        }
    }

    // The viewer exists only while a URL is set; every way out, whether dismiss request, backdrop
    // tap or close button, clears that same state.
    if (fullscreenImageUrl != null) {
        Dialog(
            onDismissRequest = { fullscreenImageUrl = null },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.92f))
                    .clickable { fullscreenImageUrl = null },
                contentAlignment = Alignment.Center
            ) {
                // Fit scaling shows the whole photo without cropping, unlike the cropped thumbnail
                // in the bubble.
                ChatImageView(
                    imageUrl = fullscreenImageUrl,
                    contentDescription = "Zoomed photo attachment",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .clip(RoundedCornerShape(16.dp)),
                    contentScale = ContentScale.Fit
                )
                // Pinned to the top end with its own translucent circle so it stays visible over
                // bright photos.
                IconButton(
                    onClick = { fullscreenImageUrl = null },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 40.dp, end = 20.dp)
                        .background(Color.Black.copy(alpha = 0.6f), CircleShape)
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Close zoomed photo",
                        tint = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Loads an image from a possibly relative or storage-hosted address, resolving it against the API
 * base URL before handing it to the async loader.
 */
@Composable
fun ChatImageView(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null
) {
    // Rewrites relative paths and storage links so they are served through the API host
    val resolvedUrl = remember(imageUrl) {
        if (imageUrl != null && imageUrl.startsWith("/")) {
            ApiClient.baseUrl.trimEnd('/') + imageUrl
        } else if (imageUrl != null) {
            if (imageUrl.contains("amazonaws.com") && imageUrl.contains("")) {
                val key = imageUrl.substringAfter("").substringAfter("amazonaws.com/")
                // The rewritten address is the trimmed API base, then the media route, then the
                // key taken from the storage link.
                ApiClient.baseUrl.trimEnd('/') + "/api/v1/media/" + key
            } else {
                // Absolute addresses that match neither rule reach the loader unchanged.
                imageUrl
            }
        } else {
            imageUrl
        }
    }
    // resolvedUrl is null only when imageUrl is null, so the fallback passes the same null value.
    AsyncImage(
        model = resolvedUrl ?: imageUrl,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale
    )
}

/**
 * Draws one message row: other people's messages get an avatar, name and time header on the left,
 * and the user's own messages sit on the right with the time inside the bubble.
 */
@Composable
internal fun ChatBubble(
    msg: ChatMessage,
    chatThemeColor: Color,
    chatThemeDark: Color,
    onImageClick: (String) -> Unit
) {
    val isMe = msg.isFromCurrentUser
    // Formats the timestamp as 12-hour local time in the device's current zone and recomputes only
    // when the timestamp changes. For example, 00:05 becomes "12:05 AM", 12:30 becomes "12:30 PM"
    // and 13:07 becomes "1:07 PM".
    val timeFormatted = remember(msg.timestamp) {
        val time = Instant.fromEpochMilliseconds(msg.timestamp)
            .toLocalDateTime(TimeZone.currentSystemDefault())
        // The modulo maps 0 and 12 to 0, and the next line turns that into 12, so the hour always
        // falls between 1 and 12.
        val hour12 = time.hour % 12
        val displayHour = if (hour12 == 0) 12 else hour12
        // Hours 0 to 11 are AM and 12 to 23 are PM, so noon reads as PM and midnight as AM.
        val amPm = if (time.hour < 12) "AM" else "PM"
        "$displayHour" + ":" + time.minute.toString().padStart(2, '0') + " " + amPm
    }
    // A null, empty or whitespace-only URL counts as no image, so no empty thumbnail frame is
    // drawn.
    val hasImage = !msg.imageUrl.isNullOrBlank()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        horizontalArrangement = if (isMe) Arrangement.End else Arrangement.Start,
        verticalAlignment = if (isMe) Alignment.Bottom else Alignment.Top
    ) {
        if (!isMe) {
            Box(
                modifier = Modifier
                    .padding(top = 2.dp)
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Color.DarkGray),
                contentAlignment = Alignment.Center
            ) {
                // Without an avatar URL a person icon fills the grey circle instead.
                if (!msg.senderAvatarUrl.isNullOrBlank()) {
                    ChatImageView(
                        imageUrl = msg.senderAvatarUrl,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        contentDescription = "Avatar"
                    )
                } else {
                    Icon(
                        imageVector = Icons.Default.Person,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color.LightGray
                    )
                }
            }
            // The avatar and its spacing are left out entirely for the user's own messages, so
            // those bubbles can sit flush to the right edge.
            Spacer(modifier = Modifier.width(10.dp))
        }

        // A weight without fill lets the column shrink to its content yet never push past the row
        // width, so long text wraps instead of overflowing.
        Column(
            modifier = Modifier.weight(1f, fill = false),
            horizontalAlignment = if (isMe) Alignment.End else Alignment.Start
        ) {
            // Name and time appear above the bubble only for others' messages; the user's own time
            // is drawn inside the bubble further down.
            if (!isMe) {
                Row(
                    modifier = Modifier.padding(start = 4.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = msg.senderName,
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = timeFormatted,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
                        fontSize = 11.sp
                    )
                }
            }

            val bubbleColor = if (isMe) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                MaterialTheme.colorScheme.surfaceVariant
            }
            // The small corner sits at the bottom on the sender's side, giving own bubbles a tail
            // at the bottom right and others' a tail at the bottom left.
            val bubbleShape = RoundedCornerShape(
                topStart = 16.dp,
                topEnd = 16.dp,
                bottomEnd = if (isMe) 4.dp else 16.dp,
                bottomStart = if (isMe) 16.dp else 4.dp
            )

            // Bubbles never grow wider than 280 dp whatever the screen width, so long messages
            // wrap.
            Surface(
                modifier = Modifier.widthIn(max = 280.dp),
                shape = bubbleShape,
                color = bubbleColor,
                shadowElevation = 0.dp
            ) {
                Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                    if (hasImage) {
                        // Thumbnail height is held between 120 and 220 dp, so very tall or very
                        // short images still get a consistent frame, with cropping covering the
                        // rest.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 120.dp, max = 220.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .border(
                                    1.dp,
                                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
                                    RoundedCornerShape(12.dp)
                                )
                                .clickable { msg.imageUrl?.let { onImageClick(it) } }
                        ) {
                            ChatImageView(
                                imageUrl = msg.imageUrl,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                                contentDescription = "Chat photo attachment"
                            )
                            // The small magnifier badge only hints that the thumbnail can be
                            // tapped; the click itself is handled by the surrounding box.
                            Surface(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .padding(6.dp)
                                    .size(24.dp),
                                shape = CircleShape,
                                color = Color.Black.copy(alpha = 0.5f)
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Search,
                                    contentDescription = null,
                                    tint = Color.White,
                                    modifier = Modifier.padding(4.dp)
                                )
                            }
                        }
                        // The gap is added only when an image is shown, so text-only bubbles keep
                        // their normal padding.
                        Spacer(modifier = Modifier.height(4.dp))
                    }

                    // Blank text is never drawn, so a photo sent with no words shows just the
                    // picture.
                    if (msg.messageText.isNotBlank() && (!hasImage || msg.messageText != "")) {
                        Text(
                            text = msg.messageText,
                            modifier = Modifier.padding(vertical = 2.dp),
                            color = if (isMe) {
                                MaterialTheme.colorScheme.onPrimaryContainer
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                            fontSize = 14.5.sp,
                            lineHeight = 20.sp
                        )
                    }

                    // The timestamp is drawn inside the bubble and aligned to its end only for the
                    // user's own messages, matching the right-aligned layout.
                    if (isMe) {
                        Text(
                            text = timeFormatted,
                            modifier = Modifier
                                .align(Alignment.End)
                                .padding(top = 2.dp),
                            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.6f),
                            fontSize = 10.sp
                        )
                    }
                }
            }
        }
    }
}

fun bitmapToBase64(bitmap: Any): String {
    return ZalteroPlatform.encodeBase64(ByteArray(0))
}

fun uriToBase64(uri: Any): String? {
    return null
}
