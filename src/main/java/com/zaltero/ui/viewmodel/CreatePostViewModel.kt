/*
 * Holds the state of a post-creation form in StateFlows and submits it as either an event or a
 * news post. Every update method copies the current CreatePostFormState through update, and most
 * of them recompute isValid at the same time. The step counter drives a multi-step flow: events
 * get four steps and other types get one. Phone fields are checked against the session user's
 * number, with an inline one-time-code flow. submitPost takes a snapshot of the form, runs the
 * repository call on a background coroutine and reports the outcome on the main thread through one
 * callback, using a prefixed error string on failure.
 */
package com.zaltero.ui.viewmodel

import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.dto.social.CreateEventApiDto
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.Location
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class CreatePostViewModel {

    var verificationId: String? = null

    private val _formState = MutableStateFlow(CreatePostFormState())
    val formState: StateFlow<CreatePostFormState> = _formState.asStateFlow()

    private val _isSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    /**
     * Starts true and is recomputed only in updateBusinessContactPhone, so a blank phone field
     * counts as verified.
     */
    val isPhoneVerified = MutableStateFlow(true)
    val inlineOtpSent = MutableStateFlow(false)
    val isSendingOtp = MutableStateFlow(false)
    val inlineOtpInput = MutableStateFlow("")
    val isVerifyingInline = MutableStateFlow(false)
    val inlineOtpError = MutableStateFlow<String?>(null)
    var verifiedPhoneNumber: String

    /**
     * A var property already generates a JVM setter named setVerifiedPhoneNumber(String), so this
     * function needs a different JVM name to avoid a signature clash.
     */
    @JvmName("updateVerifiedPhoneNumber")
    fun setVerifiedPhoneNumber(phone: String) { verifiedPhoneNumber = phone }

    init {
        // Seeds the verified number from the session user, falling back to an empty string when
        // there is no user or no phone.
        val sessionUser = SessionManager.getInstance().user
        verifiedPhoneNumber = sessionUser?.phone ?: ""
    }

    fun setPostType(type: PostType) {
        // Events get four steps and other types get one. Switching to NEWS clears the event date,
        // and validity is recomputed because only NEWS requires a location.
        _formState.update { current ->
            val updated = current.copy(
                postType = type,
                totalSteps = if (type == PostType.EVENT) 4 else 1,
                eventDateMillis = if (type == PostType.NEWS) null else current.eventDateMillis
            )
            updated.copy(isValid = updated.isFormValid())
        }
    }

    /**
     * Title and description must be non-blank. For NEWS, both coordinates must also be non-zero,
     * so a Location whose latitude or longitude is exactly 0.0 counts as no location. Other types
     * skip the location check.
     */
    private fun CreatePostFormState.isFormValid(): Boolean {
        return title.isNotBlank() && description.isNotBlank() && 
               (postType != PostType.NEWS || (location.latitude != 0.0 && location.longitude != 0.0))
    }

    fun updateTitle(title: String) {
        _formState.update { current ->
            val updated = current.copy(title = title)
            updated.copy(isValid = updated.isFormValid())
        }
    }

    fun updateDescription(desc: String) {
        _formState.update { current ->
            val updated = current.copy(description = desc)
            updated.copy(isValid = updated.isFormValid())
        }
    }

    fun updateHashtags(tags: String) {
        // The raw text is stored as typed. Tags are parsed only at submit time.
        _formState.update { it.copy(hashtagsInput = tags) }
    }

    fun addImageUrl(url: String) {
        // Duplicate URLs are allowed. List minus in removeImageUrl drops only the first matching
        // entry.
        _formState.update { it.copy(imageUrls = it.imageUrls + url) }
    }

    fun removeImageUrl(url: String) {
        _formState.update { it.copy(imageUrls = it.imageUrls - url) }
    }

    /**
     * Validity does not depend on the schedule, so isValid is left unchanged here.
     */
    fun updateSchedule(dateMillis: Long, hour: Int, minute: Int) {
        _formState.update { 
            it.copy(eventDateMillis = dateMillis, eventHour = hour, eventMinute = minute)
        }
    }

    fun updateLocation(location: Location) {
        _formState.update { current ->
            val updated = current.copy(location = location)
            updated.copy(isValid = updated.isFormValid())
        }
    }

    fun updateEventDetails(maxAttendees: Int, ticketPrice: Double, businessStalls: Int, businessOptions: Set<String>, participationType: String) {
        _formState.update {
            it.copy(maxAttendees = maxAttendees, ticketPrice = ticketPrice, businessStalls = businessStalls, businessOptions = businessOptions, participationType = participationType)
        }
    }

    fun updateBusinessContactPhone(phone: String) {
        val sessionUser = com.zaltero.data.local.SessionManager.getInstance().user
        val registeredPhone = sessionUser?.phone ?: ""
        
        // A masked entry matches when it equals the last four digits once its asterisks are
        // removed. For example, registered "+15551234567" and input "*******4567" gives "4567",
        // which equals takeLast(4).
        val isMatch = phone == registeredPhone || phone.replace("*", "") == registeredPhone.takeLast(4)
        // A blank phone, a registered-number match, or the number confirmed earlier through
        // setVerifiedPhoneNumber all count as verified.
        isPhoneVerified.value = phone.isBlank() || isMatch || phone == verifiedPhoneNumber
        
        // Reset inline OTP state whenever the phone number changes
        inlineOtpSent.value = false
        inlineOtpError.value = null
        inlineOtpInput.value = ""

        _formState.update { it.copy(businessContactPhone = phone) }
    }

    fun nextStep() {
        // Steps are 1-based, from 1 up to totalSteps. Advancing stops at the last step.
        val current = _formState.value
        if (current.currentStep < current.totalSteps) {
            _formState.update { it.copy(currentStep = it.currentStep + 1) }
        }
    }

    /** Continue: the next step, or on the last step submit the post (results as in submitPost). */
    fun nextStep(onSubmit: (String) -> Unit) {
        val current = _formState.value
        when {
            current.currentStep < current.totalSteps -> nextStep()
            // A validation failure goes through the same callback as submission results. Callers
            // tell the cases apart by the "post_error_" prefix, since success passes an id.
            !current.isValid -> onSubmit("post_error_Please add a title, a description and, for news, a location.")
            else -> submitPost(onSubmit)
        }
    }

    fun previousStep() {
        if (_formState.value.currentStep > 1) {
            _formState.update { it.copy(currentStep = it.currentStep - 1) }
        }
    }

    /**
     * Reads the form once before launching, so edits made while the request runs do not change
     * what is sent. isSubmitting is set true here and reset on every exit path inside the
     * coroutine.
     */
    fun submitPost(onSuccess: (String) -> Unit) {
        val state = _formState.value
        _isSubmitting.value = true

        // DEBUG: Check what token we have right now
        val debugToken = SessionManager.getInstance().jwtToken
        // Logs only whether a token exists and its length, never the token itself.
        val tokenStatus = if (debugToken != null) "PRESENT(${debugToken.length}ch)" else "NULL"
        println("[CreatePostVM] submitPost called | type=${state.postType} | token=$tokenStatus")

        GlobalScope.launch(Dispatchers.Default) {
            try {
                if (state.postType == PostType.EVENT) {
                    // The date part comes from eventDateMillis in the system default time zone.
                    // The time part comes from eventHour and eventMinute, zero-padded, with a
                    // literal Z appended; hour 9 and minute 5 give "T09:05:00Z". If any of the
                    // three values is null, the result is null.
                    val isoDateTime = if (state.eventDateMillis != null && state.eventHour != null && state.eventMinute != null) {
                        val instant = Instant.fromEpochMilliseconds(state.eventDateMillis)
                        val localDateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())
                        "${localDateTime.year}-${localDateTime.monthNumber.toString().padStart(2, '0')}-${localDateTime.dayOfMonth.toString().padStart(2, '0')}T${state.eventHour.toString().padStart(2, '0')}:${state.eventMinute.toString().padStart(2, '0')}:00Z"
                    } else null

                    // Tags are parsed the same way as for news, the set of business options
                    // becomes a list, and a blank contact phone is sent as null.
                    val request = CreateEventApiDto(
                        title = state.title,
                        description = state.description,
                        images = state.imageUrls,
                        locationName = state.location.name,
                        locationAddress = state.location.address,
                        latitude = state.location.latitude,
                        longitude = state.location.longitude,
                        participationType = state.participationType,
                        eventDate = isoDateTime,
                        tags = state.hashtagsInput.split(" ", ",").map { it.trim() }.filter { it.startsWith("#") },
                        maxAttendees = state.maxAttendees,
                        ticketPrice = state.ticketPrice,
                        businessStalls = state.businessStalls,
                        businessOptions = state.businessOptions.toList(),
                        businessContactPhone = if (state.businessContactPhone.isBlank()) null else state.businessContactPhone
                    )
                    println("[CreatePostVM] EVENT request -> title='${request.title}' lat=${request.latitude} lon=${request.longitude} loc='${request.locationName}'")
                    val result = SocialRepository.getInstance().createEvent(request)
                    println("[CreatePostVM] EVENT result -> isSuccess=${result.isSuccess} err=${result.exceptionOrNull()?.message}")
                    result.exceptionOrNull()?.printStackTrace()
                    // Reset before switching to the main thread. Setting a StateFlow value from a
                    // background dispatcher is allowed.
                    _isSubmitting.value = false
                    ZalteroPlatform.runOnMainThread { 
                        if (result.isSuccess) {
                            // On success the callback gets the created id, or an empty string if
                            // the result holds none. On failure it gets "post_error_" plus the
                            // exception message.
                            onSuccess(result.getOrNull()?.id ?: "")
                        } else {
                            onSuccess("post_error_${result.exceptionOrNull()?.message ?: "unknown"}")
                        }
                    }
                } else {
                    // Splits on spaces and commas, then keeps only tokens starting with '#'. For
                    // example, "#a, b #c" gives "#a", "", "b", "#c", which filters to ["#a",
                    // "#c"].
                    val parsedTags = state.hashtagsInput.split(" ", ",").map { it.trim() }.filter { it.startsWith("#") }
                    // When both title and description are present, they are joined with a blank
                    // line. Otherwise the description is used if it is non-blank, and the title if
                    // not.
                    val finalContent = if (state.title.isNotBlank() && state.description.isNotBlank()) {
                        "${state.title}\n\n${state.description}"
                    } else if (state.description.isNotBlank()) {
                        state.description
                    } else state.title

                    val lat = state.location.latitude
                    val lng = state.location.longitude
                    println("[CreatePostVM] NEWS request -> content='${finalContent.take(40)}' lat=$lat lon=$lng imageCount=${state.imageUrls.size}")
                    // The type is always sent as "NEWS" for this branch, and a blank location name
                    // becomes null.
                    val result = SocialRepository.getInstance().createPost(
                        type = "NEWS",
                        content = finalContent,
                        images = state.imageUrls,
                        tags = parsedTags,
                        lat = lat,
                        lng = lng,
                        locationName = state.location.name.takeIf { it.isNotBlank() }
                    )
                    println("[CreatePostVM] NEWS result -> isSuccess=${result.isSuccess} err=${result.exceptionOrNull()?.message}")
                    result.exceptionOrNull()?.printStackTrace()
                    _isSubmitting.value = false
                    ZalteroPlatform.runOnMainThread { 
                        if (result.isSuccess) {
                            onSuccess(result.getOrNull()?.id ?: "")
                        } else {
                            // The news error prefix is "news_error_", unlike the event branch, so
                            // callers must check both prefixes.
                            onSuccess("news_error_${result.exceptionOrNull()?.message ?: "unknown"}")
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches exceptions thrown while building the request or calling the repository.
                // It still clears isSubmitting and reports the fixed code "post_error_crash".
                println("[CreatePostVM] UNCAUGHT CRASH in submitPost: ${e.message}")
                e.printStackTrace()
                _isSubmitting.value = false
                ZalteroPlatform.runOnMainThread { onSuccess("post_error_crash") }
            }
        }
    }
}
