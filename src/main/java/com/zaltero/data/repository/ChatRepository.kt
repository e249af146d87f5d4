package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.ChatMessageRequestDto
import com.zaltero.data.remote.dto.ChatMessageResponseDto
import com.zaltero.domain.model.ChatMessage
import com.zaltero.domain.model.CounterOffer
import com.zaltero.domain.model.NotificationType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.util.Collections
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * ChatRepository — The "Source of Truth" for real-time chat data.
 * 
 * - Real-time state management via StateFlow.
 * - Popup and notification triggering for newly fetched incoming messages.
 */
class ChatRepository {

    private val scope = CoroutineScope(Dispatchers.Default)

    // Central reactive store for all messages across all tasks.
    // Key: Task ID, Value: List of ChatMessage
    private val _messages = MutableStateFlow<Map<String, List<ChatMessage>>>(emptyMap())
    val messages: StateFlow<Map<String, List<ChatMessage>>> = _messages.asStateFlow()
    @JvmName("messagesFlow") fun getMessages(): StateFlow<Map<String, List<ChatMessage>>> = messages

    // Globally Exposed "Popup Event" Trigger
    private val _newIncomingMessage = MutableStateFlow<ChatMessage?>(null)
    val newIncomingMessage: StateFlow<ChatMessage?> = _newIncomingMessage.asStateFlow()

    // Session Cache of Handled IDs to prevent flooding popups across module refreshes.
    private val seenMessageIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    
    // SILENT BACKFILL FLAG: Ensures old DB messages load silently onto State Maps
    // and ONLY new subsequent incoming deltas trigger popups / notifications.
    private var isFirstFetchDone: Boolean = false
    private val backfilledTaskIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    fun dismissIncomingMessagePopup() {
        _newIncomingMessage.value = null
    }

    fun clearNewIncomingMessage() = dismissIncomingMessagePopup()

    /**
     * Returns the conversation history for a specific task.
     */
    fun getMessagesForTask(taskId: String): List<ChatMessage> {
        return _messages.value[taskId] ?: emptyList()
    }

    /**
     * Fetches latest chat streams from server. 
     * Compares incoming IDs against 'seenMessageIds' to trigger popups ONLY for true new deltas.
     */
    suspend fun fetchMessages(taskId: String): List<ChatMessage> = withContext(Dispatchers.Default) {
        try {
            val response = ApiClient.chatApiService.getMessages(taskId)
            if (response.isSuccessful && response.body() != null) {
                val user = AuthRepository.instance.currentUser.value
                val incomingMessages = response.body()!!.map { toDomain(it, user?.id, user?.phone) }
                
                // For popup comparison, a message is only a "New Popup Item" if:
                // 1. It is NOT from the current user.
                // 2. Its ID has NOT been seen before.
                val trulyNewIncoming = incomingMessages.filter { 
                    !it.isFromCurrentUser && !seenMessageIds.contains(it.id) 
                }

                if (backfilledTaskIds.contains(taskId) && trulyNewIncoming.isNotEmpty()) {
                    val latest = trulyNewIncoming.last()
                    println("ChatRepository: 📢 Received new incoming message from ${latest.senderName}: '${latest.messageText}'")
                    
                    // 1. Present Popup
                    _newIncomingMessage.value = latest
                    
                    // 2. Add Global Notification Entry
                    NotificationRepository.instance.addNotification(
                        title = "New Message from ${latest.senderName}",
                        text = latest.messageText,
                        type = NotificationType.STATUS_UPDATE,
                        relatedTaskId = taskId
                    )
                }

                // Detection of "Counter Offer" patterns in chat
                val offerRegex = Regex("""(?:Proposed\s+)?Counter\s+Offer[:\s]+₹?\s*(\d+(?:\.\d+)?)""", RegexOption.IGNORE_CASE)
                for (m in incomingMessages) {
                    if (m.isFromCurrentUser || seenMessageIds.contains(m.id)) continue
                    val match = offerRegex.find(m.messageText)
                    if (match != null) {
                        val amt = match.groupValues[1].toDoubleOrNull()
                        if (amt != null && amt > 0) {
                            val offer = CounterOffer(
                                id = "co_${m.id}",
                                helperId = m.senderId,
                                helperName = m.senderName,
                                helperRating = 4.95,
                                offeredAmount = amt,
                                message = m.messageText,
                                createdAt = m.timestamp
                            )
                            TaskRepository.instance.registerReceivedCounterOffer(taskId, offer)
                        }
                    }
                }

                // ADD EVERYTHING TO SEEN POOL AFTER PROCESSING
                incomingMessages.forEach { seenMessageIds.add(it.id) }
                
                // MARK FETCH COMPLETE (Activates Popup Trigger System for delta-events)
                isFirstFetchDone = true
                backfilledTaskIds.add(taskId)

                _messages.update { currentMap ->
                    if (currentMap[taskId] != incomingMessages) currentMap + (taskId to incomingMessages) else currentMap
                }
                incomingMessages
            } else {
                _messages.value[taskId] ?: emptyList()
            }
        } catch (e: Exception) {
            println("ChatRepository: Error fetching messages for task $taskId: ${e.message}")
            _messages.value[taskId] ?: emptyList()
        }
    }

    /**
     * Sends a message to a task's conversation. 
     * Uses optimistic insertion and reconciles with DB UUID. A send that fails or that the server
     * refuses takes the local copy out again and returns null.
     */
    suspend fun sendMessage(taskId: String, senderId: String, senderName: String, content: String, imageUrl: String? = null, isFromCurrentUser: Boolean = true): ChatMessage? = withContext(Dispatchers.Default) {
        val tempId = "msg_${Clock.System.now().toEpochMilliseconds()}"
        
        val newMessage = ChatMessage(
            id = tempId,
            taskId = taskId,
            senderId = senderId,
            senderName = senderName,
            messageText = content,
            imageUrl = imageUrl,
            timestamp = Clock.System.now().toEpochMilliseconds(),
            isFromCurrentUser = isFromCurrentUser
        )
        
        // OPTIMISTIC UI UPDATE: Add locally immediately
        // Mark as seen so back-fetch doesn't pop up an alert for own message
        seenMessageIds.add(tempId)
        _messages.update { currentMap ->
            currentMap + (taskId to (currentMap[taskId] ?: emptyList()) + newMessage)
        }

        // Sync to Backend
        try {
            val token = AuthRepository.instance.getJwtToken()
            val authHeader = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
            val request = ChatMessageRequestDto(messageText = content, senderName = senderName, imageUrl = imageUrl)
            val response = ApiClient.chatApiService.sendMessage(taskId, request, authHeader)
            if (response.isSuccessful && response.body() != null) {
                val user = AuthRepository.instance.currentUser.value
                val domain = toDomain(response.body()!!, currentUserId = user?.id, currentUserPhone = user?.phone)
                
                // RECONCILIATION: Mark the server ID as seen and replace the temp message with the server version
                seenMessageIds.add(domain.id)
                _messages.update { updatedMap ->
                    val list = (updatedMap[taskId] ?: emptyList()).toMutableList()
                    val index = list.indexOfFirst { it.id == tempId }
                    if (index != -1) list[index] = domain
                    updatedMap + (taskId to list)
                }
                return@withContext domain
            }
        } catch (e: Exception) {
            println("ChatRepository: Failed to sync message to server: ${e.message}")
        }
        
        _messages.update { currentMap ->
            currentMap + (taskId to (currentMap[taskId] ?: emptyList()).filterNot { it.id == tempId })
        }
        null
    }

    private fun toDomain(dto: ChatMessageResponseDto, currentUserId: String?, currentUserPhone: String?): ChatMessage {
        val ts = try {
            dto.timestamp?.takeIf { it > 0 } ?: dto.createdAt?.takeIf { it.isNotBlank() }?.let { Instant.parse(it).toEpochMilliseconds() } ?: Clock.System.now().toEpochMilliseconds()
        } catch (_: Exception) {
            Clock.System.now().toEpochMilliseconds()
        }
        
        val isFromMe = (currentUserId != null && dto.senderId.equals(currentUserId, ignoreCase = true)) ||
                       (currentUserPhone != null && dto.senderId.equals(currentUserPhone, ignoreCase = true))

        return ChatMessage(
            id = dto.id,
            taskId = dto.taskId,
            senderId = dto.senderId,
            senderName = dto.senderName ?: "Neighbor",
            senderAvatar = dto.senderAvatar,
            messageText = dto.messageText,
            imageUrl = dto.imageUrl,
            timestamp = ts,
            isFromCurrentUser = isFromMe
        )
    }

    /**
     * Resets all chat data.
     */
    fun clearAllChatData() {
        _messages.value = emptyMap()
        _newIncomingMessage.value = null
        seenMessageIds.clear()
        isFirstFetchDone = false
        backfilledTaskIds.clear()
    }

    companion object {
        val instance: ChatRepository by lazy { ChatRepository() }
        @JvmName("sharedInstance") fun getInstance(): ChatRepository = instance
    }
}
