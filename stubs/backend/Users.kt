// Stands in for the app's backend server, for tests and local runs. It is not the real backend.
// Sign-in (Google and Firebase phone ID tokens), accounts, profile settings and account standing.
package stubs.backend

import kotlinx.serialization.json.JsonObject
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit.DAYS
import java.util.Locale
import kotlin.math.ceil

private val VPA = Regex("^[A-Za-z0-9._-]{2,256}@[A-Za-z][A-Za-z0-9]{1,63}$")
private val JOINED_FMT = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH).withZone(ZoneOffset.UTC)

internal fun validVpa(upi: String) = VPA.matches(upi)

internal fun normalizePhone(raw: String): String {
    val digits = raw.filter { it.isDigit() }
    return when {
        raw.trim().startsWith("+") && digits.length in 8..15 -> "+$digits"
        digits.length == 10 -> "+91$digits"
        digits.length == 12 && digits.startsWith("91") -> "+$digits"
        else -> fail(400, "Invalid phone number")
    }
}

private class GoogleId(val sub: String, val email: String?, val given: String?, val family: String?, val picture: String?)

private fun googleId(token: String): GoogleId {
    val c = decodeJwtPayload(token) ?: fail(401, "Invalid Google ID token")
    val sub = c.str("sub")?.takeIf { it.isNotBlank() } ?: fail(401, "Invalid Google ID token: no subject")
    val name = c.str("name")?.trim().orEmpty()
    return GoogleId(
        sub, c.str("email")?.trim()?.lowercase(),
        c.str("given_name")?.takeIf { it.isNotBlank() } ?: name.substringBefore(' ').ifEmpty { null },
        c.str("family_name")?.takeIf { it.isNotBlank() } ?: name.substringAfter(' ', "").ifEmpty { null },
        c.str("picture")?.takeIf { it.isNotBlank() },
    )
}

private fun firebaseId(token: String): Pair<String, String?> {
    val c = decodeJwtPayload(token) ?: fail(401, "Invalid Firebase ID token")
    val phone = c.str("phone_number")?.takeIf { it.isNotBlank() } ?: fail(401, "Invalid Firebase ID token: no phone number")
    return runCatching { normalizePhone(phone) }.getOrElse { fail(401, "Invalid Firebase ID token: bad phone number") } to c.str("user_id")
}

internal fun identityJson(u: User) = obj(
    "userId" to u.id, "fName" to u.fName, "lName" to u.lName, "email" to u.email, "phone" to u.phone,
    "avatarUrl" to u.avatarUrl, "authProvider" to u.authProvider, "createdAt" to u.createdAt, "lastLogin" to u.lastLogin,
    "upiId" to u.upiId, "businessName" to u.businessName, "businessLogo" to u.businessLogo,
    "verificationStatus" to u.verificationStatus, "selfieUrl" to u.selfieUrl,
    "operatingRadius" to u.operatingRadius, "preferredCategories" to u.preferredCategories,
)

internal fun Store.avgRating(userId: String): Double? =
    ratings.filter { it.ratedUserId == userId }.map { it.stars }.takeIf { it.isNotEmpty() }?.let { round2(it.average()) }

/** The app's domain `User` shape (attendee lists). Contact details only when [private] is allowed. */
internal fun Store.userJson(u: User, private: Boolean) = obj(
    "id" to u.id, "name" to u.name, "phone" to (if (private) u.phone.orEmpty() else ""),
    "email" to (if (private) u.email.orEmpty() else ""), "profilePhotoUrl" to u.avatarUrl.orEmpty(),
    "rating" to (avgRating(u.id) ?: 5.0), "reviewCount" to ratings.count { it.ratedUserId == u.id },
    "completedTasks" to tasks.values.count { t -> t.status == "PAYMENT_RELEASED" && t.helpers.any { it.userId == u.id } },
    "isPhoneVerified" to (u.phone != null), "isIdVerified" to (u.verificationStatus == "VERIFIED"),
    "joinedDate" to JOINED_FMT.format(u.createdAt), "businessName" to u.businessName, "businessLogo" to u.businessLogo,
    "verificationStatus" to u.verificationStatus,
)

internal fun Store.activePenalties(userId: String): List<Penalty> {
    val since = Instant.now().minus(30, DAYS)
    return penalties.filter { it.userId == userId && it.at.isAfter(since) }.sortedByDescending { it.at }
}

internal fun Store.ensureActive(u: User) {
    if (activePenalties(u.id).size >= 3) fail(403, "Account suspended: 3 penalty strikes within 30 days")
}

private fun Store.standingJson(u: User): JsonObject {
    val ps = activePenalties(u.id)
    val resetAt = ps.firstOrNull()?.at?.plus(30, DAYS)
    val disabled = ps.size >= 3
    return obj(
        "penaltyCount" to ps.size,
        "penaltyResetAt" to resetAt?.toEpochMilli(),
        "daysUntilReset" to (resetAt?.let { ceil(Duration.between(Instant.now(), it).toMinutes() / 1440.0).toInt().coerceAtLeast(0) } ?: 0),
        "themeTone" to when (ps.size) { 0 -> "GREEN"; 1 -> "YELLOW"; 2 -> "RED"; else -> "DISABLED" },
        "isDisabled" to disabled,
        "disabledUntil" to (if (disabled) ps[2].at.plus(30, DAYS).toEpochMilli() else null),
        "disabledReason" to (if (disabled) "Account suspended due to 3 penalty strikes in 30 days." else null),
        "penalties" to ps.map {
            obj("id" to it.id, "userId" to it.userId, "taskId" to it.taskId, "penaltyType" to it.type,
                "reason" to it.reason, "strikeNumber" to it.strike, "createdAt" to it.at)
        },
    )
}

/** Records a sign-in; a deleted account is restored. Returns true when it was restored. */
private fun Store.signIn(u: User): Boolean {
    u.lastLogin = now()
    if (!u.deleted) return false
    u.deleted = false
    u.deleteReason = null
    return true
}

/** The bytes behind one of this server's own media URLs must exist. */
internal fun Store.checkOwnMedia(url: String) {
    val key = url.substringAfter("/api/v1/media/", "").substringBefore('?')
    if (url.contains("/api/v1/media/") && key !in media) fail(400, "Uploaded media not found: $url")
}

internal fun BackendServer.authRoutes() {
    val s = store

    fun googleReply(u: User, restored: Boolean, message: String) = obj(
        "userExists" to true, "email" to u.email, "fname" to u.fName, "lname" to u.lName, "avatarUrl" to u.avatarUrl,
        "jwtToken" to s.issueToken(u), "user" to identityJson(u), "message" to message, "wasRestored" to restored,
    )

    fun phoneReply(u: User, isNew: Boolean, restored: Boolean, message: String) = obj(
        "success" to true, "isNewUser" to isNew, "phone" to u.phone, "userId" to u.id, "fName" to u.fName,
        "lName" to u.lName, "avatarUrl" to u.avatarUrl, "user" to identityJson(u), "jwtToken" to s.issueToken(u),
        "message" to message, "wasRestored" to restored,
    )

    router.post("api/v1/auth/google/verify", Auth.NONE) {
        val g = googleId(body.need("idToken"))
        val u = s.users.values.find { it.googleSub == g.sub }
            ?: return@post obj(
                "userExists" to false, "email" to g.email, "fname" to g.given, "lname" to g.family,
                "avatarUrl" to g.picture, "message" to "New user: register with a phone number to continue", "wasRestored" to false,
            )
        val restored = s.signIn(u)
        googleReply(u, restored, if (restored) "Welcome back: your account was restored" else "Signed in")
    }

    router.post("api/v1/auth/google/register", Auth.NONE) {
        val g = googleId(body.need("idToken"))
        val phone = normalizePhone(body.need("phone"))
        val existing = s.users.values.find { it.googleSub == g.sub }
        if (existing != null && !existing.deleted) fail(409, "This Google account is already registered")
        if (s.users.values.any { it.phone == phone && it !== existing }) fail(409, "This phone number is already registered to another account")
        val role = (body.str("role") ?: "REQUESTER").uppercase()
        val u = existing ?: User(newId("usr"), "GOOGLE").also { s.users[it.id] = it }
        u.googleSub = g.sub
        u.email = g.email ?: u.email
        u.phone = phone
        u.fName = body.str("fName")?.trim()?.ifEmpty { null } ?: g.given ?: u.fName
        u.lName = body.str("lName")?.trim()?.ifEmpty { null } ?: g.family ?: u.lName
        u.avatarUrl = u.avatarUrl ?: g.picture
        u.role = role
        val restored = existing != null && s.signIn(u)
        googleReply(u, restored, if (restored) "Account restored" else "Registered")
    }

    router.post("api/v1/auth/phone/login", Auth.NONE) {
        val (phone, uid) = firebaseId(body.need("firebaseToken"))
        val u = s.users.values.find { it.phone == phone }
            ?: return@post obj("success" to true, "isNewUser" to true, "phone" to phone,
                "message" to "No account for this number yet: please register", "wasRestored" to false)
        u.firebaseUid = u.firebaseUid ?: uid
        val restored = s.signIn(u)
        phoneReply(u, false, restored, if (restored) "Welcome back: your account was restored" else "Signed in")
    }

    router.post("api/v1/auth/phone/register", Auth.NONE) {
        val (phone, uid) = firebaseId(body.need("firebaseToken"))
        val fName = body.need("fName")
        val existing = s.users.values.find { it.phone == phone }
        if (existing != null && !existing.deleted) fail(409, "An account already exists for this phone number")
        val email = body.str("email")?.trim()?.lowercase()?.ifEmpty { null }
        if (email != null && !email.matches(Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"))) fail(400, "Invalid email address")
        val u = existing ?: User(newId("usr"), "PHONE").also { s.users[it.id] = it }
        u.phone = phone
        u.firebaseUid = uid
        u.fName = fName
        u.lName = body.str("lName")?.trim()?.ifEmpty { null }
        u.email = email ?: u.email
        u.avatarUrl = body.str("avatarUrl")?.ifBlank { null } ?: u.avatarUrl
        val restored = existing != null && s.signIn(u)
        phoneReply(u, existing == null, restored, if (restored) "Account restored" else "Registered")
    }

    router.delete("api/v1/auth/account") {
        val u = me
        u.deleted = true
        u.deleteReason = q("reason")
        u.tokenVersion++
        u.deviceTokens.clear()
        msg("Account deleted")
    }
}

internal fun BackendServer.userRoutes() {
    val s = store

    router.put("api/v1/users/me/helper-preferences") {
        val radius = body.int("operatingRadius") ?: fail(400, "'operatingRadius' is required")
        if (radius !in 1..100) fail(400, "operatingRadius must be between 1 and 100 km")
        me.operatingRadius = radius
        me.preferredCategories = (body.strList("preferredCategories") ?: emptyList()).map { it.uppercase() }.distinct()
        identityJson(me)
    }

    router.post("api/v1/users/location") {
        val lat = body.needNum("lat", "latitude")
        val lng = body.needNum("lng", "longitude")
        checkCoords(lat, lng)
        me.lat = lat
        me.lng = lng
        obj("message" to "Location updated", "lat" to lat, "lng" to lng)
    }

    router.get("api/v1/users/me/standing", Auth.REQUIRED) { s.standingJson(me) }

    router.post("api/v1/users/report") {
        val target = s.user(body.need("reportedUserId")) ?: fail(404, "Reported user not found")
        val reason = body.need("reason")
        val taskId = body.str("taskId")?.ifBlank { null }
        if (taskId != null && taskId !in s.tasks) fail(404, "Task not found")
        if (taskId != null && target.id != me.id && s.penalties.any { it.userId == target.id && it.reporterId == me.id && it.taskId == taskId }) {
            fail(409, "You have already reported this user for this task")
        }
        val type = if (target.id == me.id) "SELF_REPORTED" else "REPORTED_AS_" + (body.str("reportedUserRole") ?: "PROVIDER").uppercase()
        val strike = s.activePenalties(target.id).size + 1
        s.penalties += Penalty(newId("pen"), target.id, me.id, taskId, type, reason, strike)
        obj("message" to "Report recorded", "reportedUserId" to target.id, "penaltyCount" to strike)
    }

    router.post("api/v1/users/device-token") {
        val token = body.need("deviceToken")
        s.users.values.forEach { it.deviceTokens.remove(token) }
        me.deviceTokens += token
        obj("message" to "Device token registered", "deviceToken" to token, "platform" to (body.str("platform") ?: "ANDROID"))
    }

    router.put("api/v1/users/me/upi") {
        if (!body.containsKey("upiId")) fail(400, "'upiId' is required")
        val upi = body.str("upiId")?.trim().orEmpty()
        if (upi.isNotEmpty() && !validVpa(upi)) fail(400, "Invalid UPI ID: expected something like name@bank")
        me.upiId = upi.ifEmpty { null }
        identityJson(me)
    }

    router.put("api/v1/users/me/avatar") {
        val url = body.need("avatarUrl")
        s.checkOwnMedia(url)
        me.avatarUrl = url
        identityJson(me)
    }

    router.put("api/v1/users/me/business-profile") {
        val name = body.need("businessName")
        if (name.length > 100) fail(400, "businessName is too long")
        val logo = body.str("businessLogo")?.trim().orEmpty()
        if (logo.isNotEmpty()) s.checkOwnMedia(logo)
        me.businessName = name
        me.businessLogo = logo.ifEmpty { null }
        identityJson(me)
    }

    router.post("api/v1/users/me/verify-selfie") {
        val url = body.need("selfieUrl")
        s.checkOwnMedia(url)
        me.selfieUrl = url
        me.verificationStatus = "VERIFIED"
        identityJson(me)
    }
}
