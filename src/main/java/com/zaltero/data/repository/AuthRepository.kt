/*
 * Holds the signed-in user, the active role and an authenticated flag as StateFlows, seeded once
 * from SessionManager and kept in step with the saved session. Google sign-in runs as verify, then
 * register, and phone sign-in as login, then register. Each successful path builds a User from the
 * backend DTO with local fallbacks, publishes it, saves the session with the returned JWT, passes
 * the user id to PaymentRepository and re-sends any cached device push token. Profile edits copy
 * the current user, publish the copy and re-save it with the stored JWT and current role, and they
 * do nothing while no user is loaded. logout clears the saved session and the other repositories'
 * data.
 */
package com.zaltero.data.repository

import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.GoogleRegisterRequestDto
import com.zaltero.data.remote.dto.GoogleTokenVerifyRequestDto
import com.zaltero.data.remote.dto.PhoneLoginRequestDto
import com.zaltero.data.remote.dto.PhoneRegisterRequestDto
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock

/**
 * The default constructor argument is SessionManager.instance, so the shared instance and any
 * instance built without arguments read and write the same saved session.
 */
class AuthRepository(
    private val sessionManager: SessionManager = SessionManager.instance
) {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still get one shared
         * repository.
         */
        val instance: AuthRepository by lazy { AuthRepository() }
        /**
         * The property's own getter already compiles to getInstance on the JVM, so this function
         * needs a different JVM name to avoid a signature clash.
         */
        @JvmName("sharedInstance") fun getInstance(): AuthRepository = instance
    }

    /**
     * The three flows read SessionManager only here, at construction. After that, only this class
     * changes them, so a session written elsewhere is not reflected until a new instance is built.
     */
    private val _currentUser = MutableStateFlow<User?>(sessionManager.getUser())
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()
    /**
     * Renamed on the JVM for the same reason as sharedInstance: the currentUser property getter
     * already takes the name getCurrentUser.
     */
    @JvmName("currentUserFlow") fun getCurrentUser(): StateFlow<User?> = currentUser

    private val _currentRole = MutableStateFlow(sessionManager.getUserRole())
    val currentRole: StateFlow<UserRole> = _currentRole.asStateFlow()

    private val _isAuthenticated = MutableStateFlow(sessionManager.isLoggedIn())
    val isAuthenticated: StateFlow<Boolean> = _isAuthenticated.asStateFlow()

    // Cache the device push token locally so we can register it on the backend as soon as the user logs in
    private var cachedDeviceToken: String? = null

    fun getJwtToken(): String? = sessionManager.getJwtToken()
    /**
     * Reads SessionManager on every access and caches nothing, so it reflects the token saved by
     * the latest login or registration.
     */
    @get:JvmName("jwtTokenOrNull") val jwtToken: String? get() = getJwtToken()

    /**
     * The role flow always changes, but the role is saved only while a user is loaded. Switching
     * with no user changes memory only, and the saved role is replaced at the next saveSession.
     */
    fun switchRole(role: UserRole) {
        _currentRole.value = role
        _currentUser.value?.let {
            sessionManager.saveSession(it, getJwtToken(), role)
        }
    }

    fun toggleRole() {
        // Only REQUESTER maps to HELPER. Every other value maps to REQUESTER, so calling this
        // twice from REQUESTER returns to REQUESTER.
        val newRole = if (_currentRole.value == UserRole.REQUESTER) UserRole.HELPER else UserRole.REQUESTER
        switchRole(newRole)
    }

    /** Step 1 of Google sign-in: verifies the ID token with the backend and restores the session if the user exists */
    suspend fun verifyGoogleToken(
        idToken: String?,
        email: String?,
        fName: String?,
        lName: String?,
        avatarUrl: String?
    ): GoogleVerifyResult = withContext(Dispatchers.Default) {
        try {
            println("AuthRepository: Calling backend verify on ${ApiClient.getBaseUrl()}...")
            // Only the ID token is sent. The caller's email, names and avatar serve only as
            // fallbacks for fields the backend leaves null.
            val response = ApiClient.getAuthApiService().verifyGoogleToken(
                GoogleTokenVerifyRequestDto(idToken = idToken)
            )

            // A 2xx response with an empty body takes the error branch, the same as an HTTP
            // failure.
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                println("AuthRepository: Backend verify response: userExists=${body.userExists}, email=${body.email}")

                // Fallback variables
                val realEmail = body.email ?: email
                // Backend values take priority over the caller's. For example, if body.fname is
                // null and fName is "A", realFName is "A"; if both are set, the backend's value is
                // used.
                val realFName = body.fname ?: fName
                val realLName = body.lname ?: lName
                val realAvatar = body.avatarUrl ?: avatarUrl

                // If the user already exists, map and cache the session
                if (body.userExists && body.user != null) {
                    val dto = body.user
                    // Rating, hours, rank, availability, selfie flag and wallet balance are fixed
                    // local defaults and are not read from the response.
                    val loggedInUser = User(
                        id = dto.userId,
                        name = "${dto.fName ?: realFName} ${dto.lName ?: realLName}".trim(),
                        phone = dto.phone ?: "",
                        email = dto.email ?: realEmail ?: "",
                        profilePhotoUrl = dto.avatarUrl ?: realAvatar ?: "",
                        rating = 5.0,
                        hoursHelped = 0,
                        neighborhoodRank = 0,
                        isAvailable = true,
                        isSelfieVerified = true,
                        walletBalance = 0.0,
                        upiId = dto.upiId,
                        businessName = dto.businessName,
                        businessLogo = dto.businessLogo,
                        verificationStatus = dto.verificationStatus ?: "UNVERIFIED",
                        selfieUrl = dto.selfieUrl,
                        operatingRadius = dto.operatingRadius,
                        preferredCategories = dto.preferredCategories
                    )
                    _currentUser.value = loggedInUser
                    _isAuthenticated.value = true
                    // A null UPI id is saved as an empty string. Of the sign-in paths, only this
                    // one writes the separate UPI entry.
                    sessionManager.saveUpiId(loggedInUser.upiId ?: "")
                    // Login keeps whatever role is already active rather than taking one from the
                    // backend.
                    sessionManager.saveSession(loggedInUser, body.jwtToken, _currentRole.value)
                    PaymentRepository.instance.onUserSwitched(loggedInUser.id)
                    // Starts a separate coroutine and returns at once, so the verify result does
                    // not wait for the push-token call.
                    replayCachedDeviceToken()
                }

                // Returned for new and existing users alike. The caller reads userExists to decide
                // whether to go on to registerGoogleUser, and it can pass idToken and the resolved
                // names straight into that call.
                GoogleVerifyResult(
                    userExists = body.userExists,
                    email = realEmail,
                    fname = realFName,
                    lname = realLName,
                    avatarUrl = realAvatar,
                    idToken = idToken,
                    jwtToken = body.jwtToken,
                    wasRestored = body.wasRestored
                )
            } else {
                // Builds the error text from the response, with the HTTP code in the fallback
                // message.
                val errorMsg = response.errorMessage("Verification failed (HTTP ${response.code()})")
                println("AuthRepository: Backend verify non-200: $errorMsg")
                // On an HTTP failure userExists is false and errorMessage is set, so callers must
                // check errorMessage to tell a failure apart from a new user.
                GoogleVerifyResult(
                    userExists = false,
                    email = email,
                    fname = fName,
                    lname = lName,
                    avatarUrl = avatarUrl,
                    idToken = idToken,
                    errorMessage = errorMsg
                )
            }
        } catch (e: Exception) {
            println("AuthRepository: Backend network error during verify: ${e.message} ${e.message}")
            // Network and parsing exceptions become a result object instead of being thrown, and
            // the caller's own values are returned unchanged.
            GoogleVerifyResult(
                userExists = false,
                email = email,
                fname = fName,
                lname = lName,
                avatarUrl = avatarUrl,
                idToken = idToken,
                errorMessage = "Network notice: ${e.message}"
            )
        }
    }

    /** Step 2 of Google sign-in: registers the user with the backend together with a phone number */
    suspend fun registerGoogleUser(
        idToken: String?,
        email: String?,
        fName: String?,
        lName: String?,
        phone: String?,
        avatarUrl: String?,
        role: UserRole = UserRole.REQUESTER
    ): Result<User> = withContext(Dispatchers.Default) {
        try {
            println("AuthRepository: Calling backend register on ${ApiClient.getBaseUrl()} with phone=${phone}...")
            // Sends the token, phone, names and role name. Email and avatar are not sent and only
            // fill gaps in the response.
            val response = ApiClient.getAuthApiService().registerGoogleUser(
                GoogleRegisterRequestDto(idToken, phone, fName, lName, role.name)
            )

            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                val dto = body.user
                println("AuthRepository: DynamoDB registration successful! userId=${dto?.userId}")

                // Without a user DTO, the id is made locally as "usr_" followed by the current
                // epoch milliseconds, so it exists only on this device.
                val id = dto?.userId ?: "usr_${Clock.System.now().toEpochMilliseconds()}"
                val userFirstName = dto?.fName ?: fName
                val userLastName = dto?.lName ?: lName
                val name = "$userFirstName $userLastName".trim()
                val userEmail = dto?.email ?: email
                val userPhone = dto?.phone ?: phone
                val userAvatar = dto?.avatarUrl ?: avatarUrl ?: ""
                val upi = dto?.upiId
                val bName = dto?.businessName
                val bLogo = dto?.businessLogo
                val vStatus = dto?.verificationStatus ?: "UNVERIFIED"
                val selfie = dto?.selfieUrl
                // Radius defaults to 10 and categories to an empty list when the DTO or its fields
                // are missing.
                val radius = dto?.operatingRadius ?: 10
                val categories = dto?.preferredCategories ?: emptyList()

                val registeredUser = User(
                    id = id,
                    name = name,
                    phone = userPhone ?: "",
                    email = userEmail ?: "",
                    profilePhotoUrl = userAvatar,
                    rating = 5.0,
                    hoursHelped = 0,
                    neighborhoodRank = 0,
                    isAvailable = true,
                    isSelfieVerified = true,
                    walletBalance = 0.0,
                    upiId = upi,
                    businessName = bName,
                    businessLogo = bLogo,
                    verificationStatus = vStatus,
                    selfieUrl = selfie,
                    operatingRadius = radius,
                    preferredCategories = categories
                )

                _currentUser.value = registeredUser
                // Unlike the login paths, registration replaces the active role with the role that
                // was requested.
                _currentRole.value = role
                _isAuthenticated.value = true
                sessionManager.saveSession(registeredUser, body.jwtToken, role)
                PaymentRepository.instance.onUserSwitched(registeredUser.id)
                replayCachedDeviceToken()

                // Success! Return registered user
                return@withContext Result.success(registeredUser)
            } else {
                // HTTP failures come back as Result.failure carrying an Exception with the built
                // message.
                val errorMessage = response.errorMessage("Registration failed (${response.code()})")
                println("AuthRepository: Registration error: $errorMessage")
                return@withContext Result.failure(Exception(errorMessage))
            }
        } catch (e: Exception) {
            println("AuthRepository: Network error during register: ${e.message} ${e.message}")
            // Thrown exceptions are passed through as they are, inside Result.failure.
            Result.failure(e)
        }
    }

    // ── Custom Auth Result Holders ──────────────────────────────────────────

    data class PhoneVerifyResult(
        val isNewUser: Boolean,
        val user: User? = null,
        val wasRestored: Boolean = false
    )

    // ── Firebase Phone OTP Methods ────────────────────────────────────────────

    /** Step 1 of phone sign-in: logs in with the Firebase token; unknown users come back with isNewUser = true */
    suspend fun loginWithPhone(firebaseToken: String?): Result<PhoneVerifyResult> = withContext(Dispatchers.Default) {
        try {
            println("AuthRepository: Calling backend phone login on ${ApiClient.getBaseUrl()}...")
            // Only the Firebase token is sent. The other two request fields are null.
            val response = ApiClient.getAuthApiService().loginWithPhone(
                PhoneLoginRequestDto(firebaseToken, null, null)
            )

            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                println("AuthRepository: Backend phone login response: success=${body.success}, userId=${body.userId}, isNewUser=${body.isNewUser}")

                // A new user gets no session and no User. The caller is expected to follow up with
                // registerPhoneUser.
                if (body.isNewUser) {
                    return@withContext Result.success(PhoneVerifyResult(isNewUser = true))
                } else {
                    // Map user profile
                    val dto = body.user
                    // The DTO is preferred when present. Otherwise the flat body fields are used
                    // with local defaults. For names, a null first name becomes "Neighbor": fName
                    // null and lName "K" gives "Neighbor K", and both null gives "Neighbor" after
                    // trim.
                    val loggedInUser = if (dto != null) {
                        User(
                            id = dto.userId,
                            name = "${dto.fName ?: "Neighbor"} ${dto.lName ?: ""}".trim(),
                            phone = dto.phone ?: body.phone ?: "",
                            email = dto.email ?: "",
                            profilePhotoUrl = dto.avatarUrl ?: "",
                            rating = 5.0,
                            hoursHelped = 0,
                            neighborhoodRank = 0,
                            isAvailable = true,
                            isSelfieVerified = true,
                            walletBalance = 0.0,
                            upiId = dto.upiId,
                            businessName = dto.businessName,
                            businessLogo = dto.businessLogo,
                            verificationStatus = dto.verificationStatus ?: "UNVERIFIED",
                            selfieUrl = dto.selfieUrl,
                            operatingRadius = dto.operatingRadius,
                            preferredCategories = dto.preferredCategories
                        )
                    } else {
                        // Fallback
                        User(
                            id = body.userId ?: "usr_phone_${Clock.System.now().toEpochMilliseconds()}",
                            name = "${body.fName ?: "Neighbor"} ${body.lName ?: ""}".trim(),
                            phone = body.phone ?: "",
                            email = "",
                            profilePhotoUrl = body.avatarUrl ?: "",
                            rating = 5.0,
                            hoursHelped = 0,
                            neighborhoodRank = 0,
                            isAvailable = true,
                            isSelfieVerified = true,
                            walletBalance = 0.0,
                            upiId = null,
                            businessName = null,
                            businessLogo = null,
                            verificationStatus = "UNVERIFIED",
                            selfieUrl = null,
                            operatingRadius = 10,
                            preferredCategories = emptyList()
                        )
                    }

                    _currentUser.value = loggedInUser
                    _isAuthenticated.value = true
                    // The active role is kept, as in Google login.
                    sessionManager.saveSession(loggedInUser, body.jwtToken, _currentRole.value)
                    PaymentRepository.instance.onUserSwitched(loggedInUser.id)

                    // Register the cached device token on the backend now that the user is logged in
                    cachedDeviceToken?.let { token ->
                        CoroutineScope(Dispatchers.Default).launch {
                            // This coroutine runs in its own scope, so the login result returns
                            // without waiting for it and cancelling the caller does not cancel it.
                            // Every login and register path replays the cached token.
                            registerDevicePushToken(token)
                        }
                    }

                    // wasRestored is passed through from the backend, and the caller decides what
                    // to do with it.
                    return@withContext Result.success(PhoneVerifyResult(isNewUser = false, user = loggedInUser, wasRestored = body.wasRestored))
                }
            } else {
                val error = response.errorMessage("Phone login failed (${response.code()})")
                println("AuthRepository: Phone login failed: $error")
                return@withContext Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            println("AuthRepository: Network error during phone login: ${e.message} ${e.message}")
            Result.failure(e)
        }
    }

    /** Step 2 of phone sign-in: registers the new user with the verified Firebase token */
    suspend fun registerPhoneUser(
        firebaseToken: String?,
        fName: String?,
        lName: String?,
        email: String?,
        avatarUrl: String?
    ): Result<User> = withContext(Dispatchers.Default) {
        try {
            // Sends the token, names, email and avatar. No role is sent, and the saved session
            // below keeps the current role.
            val response = ApiClient.getAuthApiService().registerWithPhone(
                PhoneRegisterRequestDto(firebaseToken, fName, lName, email, avatarUrl)
            )

            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                val dto = body.user
                // The id falls back from the DTO to the flat body and then to an empty string,
                // with no locally generated id as in Google registration. UPI, business and selfie
                // fields are always null here, even when the DTO has them.
                val registeredUser = User(
                    id = dto?.userId ?: body.userId ?: "",
                    name = "${dto?.fName ?: body.fName ?: "Neighbor"} ${dto?.lName ?: body.lName ?: ""}".trim(),
                    phone = dto?.phone ?: body.phone ?: "",
                    email = dto?.email ?: email ?: "",
                    profilePhotoUrl = dto?.avatarUrl ?: avatarUrl ?: "",
                    rating = 5.0,
                    hoursHelped = 0,
                    neighborhoodRank = 0,
                    isAvailable = true,
                    isSelfieVerified = true,
                    walletBalance = 0.0,
                    upiId = null,
                    businessName = null,
                    businessLogo = null,
                    verificationStatus = "UNVERIFIED",
                    selfieUrl = null,
                    operatingRadius = dto?.operatingRadius ?: 10,
                    preferredCategories = dto?.preferredCategories ?: emptyList()
                )

                _currentUser.value = registeredUser
                _isAuthenticated.value = true
                sessionManager.saveSession(registeredUser, body.jwtToken, _currentRole.value)
                PaymentRepository.instance.onUserSwitched(registeredUser.id)
                replayCachedDeviceToken()
                // Push-token replay runs before this return but in its own coroutine, so the
                // result does not wait for it.
                Result.success(registeredUser)
            } else {
                val error = response.errorMessage("Registration failed (${response.code()})")
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** Asks the backend to delete the current account */
    suspend fun deleteAccount(reason: String?): Boolean = withContext(Dispatchers.Default) {
        try {
            // Only the success flag is returned. The local session, flows and other repositories
            // are untouched, and clearing them is left to logout.
            val response = ApiClient.getAuthApiService().deleteAccount(reason)
            response.isSuccessful
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // ── Standard Auth ─────────────────────────────────────────────────────────

    fun logout() {
        // Clears the saved session first, then the flows, then the wallet, task, chat and
        // notification caches. The role flow and cachedDeviceToken are not reset, so the next
        // login keeps both.
        sessionManager.clearSession()
        _isAuthenticated.value = false
        _currentUser.value = null
        PaymentRepository.instance.clearAllWalletData()
        TaskRepository.instance.clearAllTaskData()
        ChatRepository.instance.clearAllChatData()
        NotificationRepository.instance.clearAllNotifications()
    }

    // ── User Updates ─────────────────────────────────────────────────────────

    fun updateAvatar(avatarUrl: String) {
        // This edit and the ones below change local state only and call no backend. With no
        // current user, nothing is saved.
        _currentUser.value?.let { current ->
            val updated = current.copy(profilePhotoUrl = avatarUrl)
            _currentUser.value = updated
            sessionManager.saveSession(updated, getJwtToken(), _currentRole.value)
        }
    }

    /**
     * Both name and aboutMe are replaced together. Callers that mean to change one must pass the
     * current value of the other.
     */
    fun updateProfile(name: String, aboutMe: String) {
        _currentUser.value?.let { current ->
            val updated = current.copy(name = name, aboutMe = aboutMe)
            _currentUser.value = updated
            sessionManager.saveSession(updated, getJwtToken(), _currentRole.value)
        }
    }

    fun updateUpiId(upiId: String) {
        _currentUser.value?.let { current ->
            val updated = current.copy(upiId = upiId)
            _currentUser.value = updated
            // The UPI id is saved twice: as its own entry and inside the saved user.
            sessionManager.saveUpiId(upiId)
            sessionManager.saveSession(updated, getJwtToken(), _currentRole.value)
        }
    }

    fun updateBusinessProfile(businessName: String, businessLogo: String) {
        _currentUser.value?.let { current ->
            val updated = current.copy(businessName = businessName, businessLogo = businessLogo)
            _currentUser.value = updated
            sessionManager.saveSession(updated, getJwtToken(), _currentRole.value)
        }
    }

    /**
     * Overwrites the local balance, and any later saveSession stores the new value.
     */
    fun updateWalletBalance(newBalance: Double) {
        _currentUser.value?.let { current ->
            val updated = current.copy(walletBalance = newBalance)
            _currentUser.value = updated
            sessionManager.saveSession(updated, getJwtToken(), _currentRole.value)
        }
    }

    /** Saves the helper's operating radius and preferred categories on the backend */
    suspend fun updateHelperPreferences(operatingRadius: Int, preferredCategories: List<String>): Boolean = withContext(Dispatchers.Default) {
        try {
            // The backend is updated first, and local state changes only after a 2xx response. A
            // failed call leaves the user unchanged.
            val response = ApiClient.getUserApiService().updateHelperPreferences(operatingRadius, preferredCategories)
            if (response.isSuccessful) {
                _currentUser.value?.let { current ->
                    val updated = current.copy(operatingRadius = operatingRadius, preferredCategories = preferredCategories)
                    _currentUser.value = updated
                    sessionManager.saveSession(updated, getJwtToken(), _currentRole.value)
                }
                // Returns true after a 2xx response even when no user is loaded and nothing local
                // was changed.
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Registers the device push token on the backend */
    suspend fun registerDevicePushToken(token: String): Boolean {
        // A blank token returns false and is never cached, so an earlier cached token stays in
        // place.
        if (token.isBlank()) return false
        // The token is cached before the login check so that a later login can register it.
        // A blank token returns before this line, so the cache never holds a blank value.
        cachedDeviceToken = token

        return withContext(Dispatchers.Default) {
            // If the user is not logged in/authenticated, cache locally & wait for registration after login
            try {
                // The bearer header comes from the stored JWT, and a null JWT makes bearer null.
                val bearer = getJwtToken()?.let { "Bearer $it" }
                if (bearer == null) {
                    println("AuthRepository: Skipping token registration for now, user not logged in.")
                    // A missing JWT is not an error here. The method returns false and leaves the
                    // token cached for the next login.
                    return@withContext false
                }
                // The platform is always sent as "ANDROID".
                val response = ApiClient.getUserApiService().registerDeviceToken(
                    mapOf("deviceToken" to token, "platform" to "ANDROID"),
                    bearer
                )
                if (response.isSuccessful) {
                    // Only the first 12 characters of the token are logged.
                    println("AuthRepository: 📲 Device push token registered successfully on backend: ${token.take(12)}...")
                    true
                } else {
                    println("AuthRepository: ⚠️ Device push token registration responded with code: ${response.code()}")
                    false
                }
            } catch (e: Exception) {
                // Any exception becomes false. The token stays cached and will be sent again after
                // the next login or registration.
                println("AuthRepository: ⚠️ Could not register device push token with backend: ${e.message}")
                false
            }
        }
    }

    /**
     * Starts a coroutine in a new scope, not tied to any caller, and discards its result. It is
     * called right after saveSession, so the JWT lookup inside registerDevicePushToken sees the
     * new token if the backend returned one.
     */
    private fun replayCachedDeviceToken() {
        cachedDeviceToken?.let { token ->
            CoroutineScope(Dispatchers.Default).launch { registerDevicePushToken(token) }
        }
    }

    /** Submits the selfie for verification and returns only the success flag */
    suspend fun submitSelfie(selfieUrl: String?): Boolean {
        // Drops the error text and keeps only the success flag from submitSelfieWithError.
        val result = submitSelfieWithError(selfieUrl)
        return result.first
    }

    suspend fun submitSelfieWithError(selfieUrl: String?): Pair<Boolean, String?> = withContext(Dispatchers.Default) {
        try {
            // Sends the selfie URL and a bearer header made from the stored JWT, which is null
            // when no JWT is saved.
            val response = ApiClient.getUserApiService().verifySelfie(
                selfieUrl,
                getJwtToken()?.let { "Bearer $it" }
            )
            if (response.isSuccessful) {
                // After a 2xx response the user is marked VERIFIED with the new selfie URL
                // locally, without reading the response body. With no current user, only the flag
                // is returned.
                _currentUser.value?.let { current ->
                    val updated = current.copy(
                        verificationStatus = "VERIFIED",
                        selfieUrl = selfieUrl
                    )
                    _currentUser.value = updated
                    sessionManager.saveSession(updated, getJwtToken(), _currentRole.value)
                }
                Pair(true, null)
            } else {
                // A non-2xx response returns false with a message. Exceptions below return false
                // with the exception message.
                Pair(false, "Failed to verify selfie: ${response.errorMessage()}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Pair(false, "Exception: ${e.message}")
        }
    }

    fun verifyOtp(phone: String, otp: String): Boolean {
        return false
    }
}
