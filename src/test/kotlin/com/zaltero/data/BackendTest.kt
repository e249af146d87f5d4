package com.zaltero.data

import androidx.test.core.app.ApplicationProvider
import com.zaltero.data.local.SettingsProvider
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.User
import kotlinx.coroutines.delay
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import stubs.backend.BackendServer
import java.util.Base64

/** Starts the backend stand-in for each test and points the app's ApiClient at it. */
abstract class BackendTest {
    lateinit var server: BackendServer

    @Before
    fun startBackend() {
        SettingsProvider.context = ApplicationProvider.getApplicationContext()
        server = BackendServer.start(0)
        ApiClient.baseUrl = server.baseUrl
    }

    @After
    fun stopBackend() = server.stop()
}

/** A Firebase phone ID token as the sign-in stand-in hands it out. */
fun phoneToken(phone: String): String {
    val enc = Base64.getUrlEncoder().withoutPadding()
    val payload = """{"user_id":"fb$phone","phone_number":"$phone"}"""
    return enc.encodeToString("""{"alg":"none"}""".toByteArray()) + "." + enc.encodeToString(payload.toByteArray()) + ".sig"
}

/** Signs in through the app's AuthRepository, registering the number on first use. */
suspend fun signIn(phone: String, name: String): User {
    val auth = AuthRepository.instance
    val token = phoneToken(phone)
    val login = auth.loginWithPhone(token).getOrThrow()
    return if (login.isNewUser) auth.registerPhoneUser(token, name, null, null, null).getOrThrow() else login.user!!
}

/** Waits (up to 5 s) for work the repositories do in the background. */
suspend fun eventually(what: String, check: suspend () -> Boolean) {
    repeat(100) {
        if (check()) return
        delay(50)
    }
    fail("Timed out waiting for $what")
}
