// Stands in for the app's backend server, for tests and local runs. It is not the real backend.
// This file holds the in-memory data and the tokens the stand-in issues and checks.
package stubs.backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import java.nio.charset.StandardCharsets.UTF_8
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal class User(val id: String, val authProvider: String) {
    var phone: String? = null
    var email: String? = null
    var googleSub: String? = null
    var firebaseUid: String? = null
    var fName: String? = null
    var lName: String? = null
    var avatarUrl: String? = null
    var role = "REQUESTER"
    val createdAt: Instant = now()
    var lastLogin: Instant = createdAt
    var upiId: String? = null
    var businessName: String? = null
    var businessLogo: String? = null
    var verificationStatus = "UNVERIFIED"
    var selfieUrl: String? = null
    var operatingRadius = 10
    var preferredCategories: List<String> = emptyList()
    var lat: Double? = null
    var lng: Double? = null
    val deviceTokens = linkedSetOf<String>()
    var deleted = false
    var deleteReason: String? = null
    var tokenVersion = 0
    var balance = 0.0
    val name: String get() = listOfNotNull(fName, lName).joinToString(" ").trim().ifEmpty { "Neighbor" }
}

internal class Helper(val userId: String, var share: Double, val free: Boolean)

internal class Offer(val id: String, val helperId: String, var amount: Double, var message: String?, var createdAt: Instant = now())

internal class Task(val id: String, val requesterId: String) {
    var title = ""
    var description = ""
    var category = "OTHER"
    var paymentAmount = 0.0
    /** The price of one helper slot when the task was posted. */
    var share = 0.0
    var helpersNeeded = 1
    var urgency = "ASAP"
    var scheduledTime = "ASAP (Within 1-2 hours)"
    var scheduledAt: Instant? = null
    var pickupAddress: String? = null
    var pickupLat: Double? = null
    var pickupLng: Double? = null
    var destAddress: String? = null
    var destLat: Double? = null
    var destLng: Double? = null
    var notes: String? = null
    var photoUrls: List<String> = emptyList()
    var status = "POSTED"
    val helpers = mutableListOf<Helper>()
    val offers = mutableListOf<Offer>()
    var escrow = 0.0
    val createdAt: Instant = now()
    var completedAt: Instant? = null
    var cancelReason: String? = null
    var volunteer = false
    fun anchor(): Pair<Double, Double>? = if (pickupLat != null && pickupLng != null) pickupLat!! to pickupLng!!
        else if (destLat != null && destLng != null) destLat!! to destLng!! else null
}

internal class Msg(val id: String, val taskId: String, val senderId: String, val senderName: String?, val senderAvatar: String?,
                   val text: String, val imageUrl: String?, val at: Instant = now())

internal class Rating(val id: String, val taskId: String, val raterId: String, val ratedUserId: String, val stars: Int,
                      val comment: String?, val tags: List<String>?, val at: Instant = now())

internal class SafetyReport(val id: String, val taskId: String?, val reporterId: String, val reportedUserId: String,
                            val category: String, val details: String, val at: Instant = now()) {
    var status = "OPEN"
}

internal class Penalty(val id: String, val userId: String, val reporterId: String, val taskId: String?, val type: String,
                       val reason: String, val strike: Int, val at: Instant = now())

internal class Tx(val id: String, val userId: String, val taskId: String?, val taskTitle: String?, val amount: Double, val type: String,
                  var status: String, var description: String?, val upiId: String? = null, val at: Instant = now()) {
    var payoutUtr: String? = null
    var payoutStatus: String? = null
    var utr: String? = null
}

internal class Order(val id: String, val sessionId: String, val taskId: String, val userId: String, val amount: Double) {
    var status = "UNPAID"
}

internal class Media(val bytes: ByteArray, val type: String)

internal class Spot(val lat: Double, val lon: Double, val radiusKm: Double)

internal class Event(val id: String, val organizerId: String) {
    var title = ""
    var description = ""
    var imageUrls: List<String> = emptyList()
    var locationName = ""
    var locationAddress = ""
    var lat = 0.0
    var lon = 0.0
    var visibilityRadiusKm = 30.0
    var participationType = "OPEN"
    var status = "SCHEDULED"
    var scheduledStartTime: String? = null
    var recurrenceRule: String? = null
    var hashtags: List<String> = emptyList()
    var maxAttendees = 0
    var ticketPrice = 0.0
    var businessStalls = 0
    var businessOptions: List<String> = emptyList()
    var businessContactPhone: String? = null
    val createdAt: Instant = now()
    /** userId to JOINED, APPROVED or CHECKED_IN. */
    val participants = LinkedHashMap<String, String>()
    val likes = linkedSetOf<String>()
    val saves = linkedSetOf<String>()
    val propagations = LinkedHashMap<String, Spot>()
    var views = 0
    val comments = mutableListOf<Comment>()
    val occurrences = mutableListOf<Occurrence>()
    val reviews = mutableListOf<Review>()
    val glimpses = mutableListOf<Glimpse>()
}

internal class Occurrence(val id: String, val eventId: String, val start: Instant, val end: Instant) {
    var status = "SCHEDULED"
    val checkedIn = linkedSetOf<String>()
}

internal class Comment(val id: String, val targetId: String, val authorId: String, val content: String, val parentId: String?, val at: Instant = now())

internal class Review(val id: String, val eventId: String, val raterId: String, var stars: Int, var comment: String?, var at: Instant = now())

internal class Glimpse(val id: String, val eventId: String, val userId: String, val mediaUrl: String, val at: Instant = now())

internal class JoinReq(val id: String, val eventId: String, val userId: String) {
    var status = "PENDING"
}

internal class Post(val id: String, val authorId: String) {
    var postType = "NEWS"
    var content = ""
    var imageUrls: List<String> = emptyList()
    var videoUrl: String? = null
    var hashtags: List<String> = emptyList()
    var lat: Double? = null
    var lon: Double? = null
    var locationName: String? = null
    var eventId: String? = null
    val likes = linkedSetOf<String>()
    var views = 0
    val comments = mutableListOf<Comment>()
    val propagations = LinkedHashMap<String, Spot>()
    val createdAt: Instant = now()
}

internal class Quote(val id: Long, val eventId: String, val businessUserId: String, val organizerId: String, val type: String) {
    var status = "PENDING"
    var amount = 0.0
    var quantity: Int? = null
    var message: String? = null
    var lastUpdatedBy: String? = null
    val at: Instant = now()
}

/** All state. Every handler runs while holding this object's monitor. */
internal class Store {
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    val users = LinkedHashMap<String, User>()
    val tasks = LinkedHashMap<String, Task>()
    val messages = HashMap<String, MutableList<Msg>>()
    val ratings = mutableListOf<Rating>()
    val reports = mutableListOf<SafetyReport>()
    val penalties = mutableListOf<Penalty>()
    val txs = mutableListOf<Tx>()
    val orders = LinkedHashMap<String, Order>()
    val events = LinkedHashMap<String, Event>()
    val joinRequests = LinkedHashMap<String, JoinReq>()
    val posts = LinkedHashMap<String, Post>()
    val quotes = LinkedHashMap<Long, Quote>()
    val media = HashMap<String, Media>()
    var nextQuoteId = 1L
    var platformRevenue = 0.0

    fun user(id: String?): User? = users[id]?.takeIf { !it.deleted }

    /** HS256 JWT: {"sub": userId, "ver": tokenVersion, "iat", "exp"}; deleting the account bumps ver. */
    fun issueToken(u: User): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val iat = Instant.now().epochSecond
        val header = enc.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray(UTF_8))
        val claims = obj("sub" to u.id, "ver" to u.tokenVersion, "iat" to iat, "exp" to iat + 30L * 24 * 3600, "jti" to newId("jti"))
        val payload = enc.encodeToString(claims.toString().toByteArray(UTF_8))
        return "$header.$payload.${sign("$header.$payload")}"
    }

    fun userForToken(token: String): User? {
        val parts = token.split('.')
        if (parts.size != 3) return null
        if (!MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).toByteArray(), parts[2].toByteArray())) return null
        val claims = decodeJwtPayload(token) ?: return null
        val exp = (claims["exp"] as? JsonPrimitive)?.longOrNull ?: return null
        if (exp < Instant.now().epochSecond) return null
        val u = user((claims["sub"] as? JsonPrimitive)?.content) ?: return null
        return u.takeIf { (claims["ver"] as? JsonPrimitive)?.intOrNull == it.tokenVersion }
    }

    private fun sign(s: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.toByteArray(UTF_8)))
    }
}

/** Reads the payload of a JWT-like "header.payload.signature" string without checking the signature. */
internal fun decodeJwtPayload(token: String): JsonObject? = runCatching {
    val parts = token.trim().split('.')
    if (parts.size != 3) return null
    val b64 = parts[1].replace('+', '-').replace('/', '_').trimEnd('=')
    Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(b64), UTF_8)) as? JsonObject
}.getOrNull()
