// Stands in for the app's backend server, for tests and local runs. It is not the real backend:
// a small in-memory HTTP server on loopback that answers the endpoints the app calls.
package stubs.backend

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * In-memory backend on 127.0.0.1. Start it with [BackendServer.start]; point the app's API base URL
 * at [baseUrl]. State lives only as long as the instance.
 */
class BackendServer private constructor(private val http: HttpServer, private val pool: ExecutorService) {
    internal val store = Store()
    internal val router = Router()

    val port: Int get() = http.address.port
    /** Base URL ending in "/", e.g. "http://127.0.0.1:8080/". */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    init {
        authRoutes(); userRoutes(); taskRoutes(); walletRoutes(); socialRoutes(); mediaRoutes()
    }

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    /** Plays the payment gateway: marks an UNPAID order paid and funds the task's escrow. False if the order is unknown, cancelled or failed. */
    fun settleOrder(orderId: String): Boolean = synchronized(store) { store.settleOrder(orderId) }

    /** Plays the payment gateway: marks an UNPAID order failed, so its sync answers FAILED. */
    fun failOrder(orderId: String): Boolean = synchronized(store) { store.failOrder(orderId) }

    /** Plays the payout bank: completes a PENDING withdrawal with the given UTR. */
    fun completePayout(transactionId: String, utr: String): Boolean = synchronized(store) { store.completePayout(transactionId, utr) }

    companion object {
        internal const val MAX_BODY = 30 * 1024 * 1024

        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): BackendServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64)
            val pool = Executors.newFixedThreadPool(16) { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
            http.executor = pool
            val server = BackendServer(http, pool)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }
    }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            dispatch(ex)
        } catch (e: ApiError) {
            Reply.json(e.status, msg(e.message))
        } catch (e: Exception) {
            Reply.json(500, msg("Internal error: ${e.message ?: e.javaClass.simpleName}"))
        }
        try {
            ex.responseHeaders.set("Content-Type", reply.type)
            val noBody = ex.requestMethod == "HEAD" || reply.body.isEmpty()
            ex.sendResponseHeaders(reply.status, if (noBody) -1 else reply.body.size.toLong())
            if (!noBody) ex.responseBody.write(reply.body)
        } catch (_: Exception) {
        } finally {
            ex.close()
        }
    }

    private fun dispatch(ex: HttpExchange): Reply {
        // rawSchemeSpecificPart keeps a leading "//" that getRawPath would read as an authority.
        val segs = ex.requestURI.rawSchemeSpecificPart.substringBefore('?').split('/').filter { it.isNotEmpty() }
            .map { URLDecoder.decode(it.replace("+", "%2B"), UTF_8) }
        val method = if (ex.requestMethod == "HEAD") "GET" else ex.requestMethod.uppercase()
        val matches = router.routes.mapNotNull { r -> r.match(segs)?.let { r to it } }
        if (matches.isEmpty()) fail(404, "No endpoint at /${segs.joinToString("/")}")
        val (route, params) = matches.filter { it.first.method == method }.maxByOrNull { it.first.literals }
            ?: fail(405, "Method $method is not allowed here")
        val raw = ex.requestBody.readNBytes(MAX_BODY + 1)
        if (raw.size > MAX_BODY) fail(413, "Request body is too large")
        val token = ex.requestHeaders.getFirst("Authorization")?.trim()
            ?.let { if (it.startsWith("Bearer ", ignoreCase = true)) it.substring(7).trim() else "" }
        val run = {
            val user = if (route.auth == Auth.NONE || token.isNullOrEmpty()) null else store.userForToken(token)
            if (route.auth == Auth.REQUIRED && user == null) {
                fail(401, if (token.isNullOrEmpty()) "Sign in required: missing bearer token" else "Invalid or expired token")
            }
            val call = Call(params, parseQuery(ex.requestURI.rawQuery), ex.requestHeaders, raw, user)
            when (val out = route.handler(call)) {
                is Reply -> out
                else -> Reply.json(200, j(out))
            }
        }
        return if (route.locked) synchronized(store, run) else run()
    }
}

/** Starts the server on 127.0.0.1 at the port given as first argument (default 8080) and blocks. */
fun main(args: Array<String>) {
    val server = BackendServer.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("Backend stand-in listening on ${server.baseUrl}")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}

// ── Routing ─────────────────────────────────────────────────────────────────

internal enum class Auth { NONE, OPTIONAL, REQUIRED }

internal class Route(val method: String, pattern: String, val auth: Auth, val locked: Boolean, val handler: Call.() -> Any?) {
    private val parts = pattern.split('/')
    val literals = parts.count { !it.startsWith("{") }

    fun match(segs: List<String>): Map<String, String>? {
        val out = HashMap<String, String>()
        for ((i, p) in parts.withIndex()) {
            if (p.endsWith("...}")) {
                if (i >= segs.size) return null
                out[p.substring(1, p.length - 4)] = segs.drop(i).joinToString("/")
                return out
            }
            val s = segs.getOrNull(i) ?: return null
            if (p.startsWith("{")) out[p.substring(1, p.length - 1)] = s else if (p != s) return null
        }
        return if (segs.size == parts.size) out else null
    }
}

internal class Router {
    val routes = mutableListOf<Route>()
    fun get(path: String, auth: Auth = Auth.OPTIONAL, locked: Boolean = true, h: Call.() -> Any?) { routes += Route("GET", path, auth, locked, h) }
    fun post(path: String, auth: Auth = Auth.REQUIRED, h: Call.() -> Any?) { routes += Route("POST", path, auth, true, h) }
    fun put(path: String, auth: Auth = Auth.REQUIRED, h: Call.() -> Any?) { routes += Route("PUT", path, auth, true, h) }
    fun patch(path: String, auth: Auth = Auth.REQUIRED, h: Call.() -> Any?) { routes += Route("PATCH", path, auth, true, h) }
    fun delete(path: String, auth: Auth = Auth.REQUIRED, h: Call.() -> Any?) { routes += Route("DELETE", path, auth, true, h) }
}

internal class Call(
    val params: Map<String, String>,
    val query: Map<String, String>,
    val headers: Headers,
    val raw: ByteArray,
    val user: User?,
) {
    val me: User get() = user ?: fail(401, "Sign in required")
    val body: JsonObject by lazy {
        val text = raw.toString(UTF_8).trim()
        if (text.isEmpty() || text == "null") JsonObject(emptyMap())
        else runCatching { Json.parseToJsonElement(text) }.getOrNull() as? JsonObject
            ?: fail(400, "Request body must be a JSON object")
    }
    fun p(name: String): String = params.getValue(name)
    fun q(name: String): String? = query[name]?.takeIf { it.isNotEmpty() }
    fun qd(name: String): Double? = q(name)?.let { it.toDoubleOrNull() ?: fail(400, "Query parameter '$name' must be a number") }
}

internal class Reply(val status: Int, val body: ByteArray, val type: String) {
    companion object {
        fun json(status: Int, e: JsonElement) = Reply(status, e.toString().toByteArray(UTF_8), "application/json; charset=utf-8")
    }
}

private fun parseQuery(raw: String?): Map<String, String> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val k = it.substringBefore('=')
        val v = if ('=' in it) it.substringAfter('=') else ""
        URLDecoder.decode(k, UTF_8) to URLDecoder.decode(v, UTF_8)
    }

// ── Errors and JSON ─────────────────────────────────────────────────────────

internal class ApiError(val status: Int, override val message: String) : RuntimeException(message)

internal fun fail(status: Int, message: String): Nothing = throw ApiError(status, message)

internal fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Instant -> JsonPrimitive(v.toString())
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to j(it.value) })
    is Iterable<*> -> JsonArray(v.map { j(it) })
    else -> JsonPrimitive(v.toString())
}

internal fun obj(vararg pairs: Pair<String, Any?>) = JsonObject(pairs.associate { it.first to j(it.second) })

internal fun msg(text: String) = obj("message" to text)

private fun JsonObject.prim(k: String): JsonPrimitive? = (this[k] as? JsonPrimitive)?.takeIf { it !is JsonNull }

internal fun JsonObject.str(vararg keys: String): String? = keys.firstNotNullOfOrNull { prim(it)?.contentOrNull }

internal fun JsonObject.num(vararg keys: String): Double? = keys.firstNotNullOfOrNull { k ->
    prim(k)?.let { it.doubleOrNull?.takeIf { d -> d.isFinite() } ?: fail(400, "'$k' must be a number") }
}

internal fun JsonObject.int(vararg keys: String): Int? =
    num(*keys)?.let { if (it % 1.0 != 0.0) fail(400, "'${keys[0]}' must be a whole number") else it.toInt() }

internal fun JsonObject.bool(k: String): Boolean? = prim(k)?.booleanOrNull

internal fun JsonObject.strList(vararg keys: String): List<String>? = keys.firstNotNullOfOrNull { k ->
    (this[k] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { s -> s.isNotEmpty() } }
}

internal fun JsonObject.need(vararg keys: String): String =
    str(*keys)?.trim()?.takeIf { it.isNotEmpty() } ?: fail(400, "'${keys[0]}' is required")

internal fun JsonObject.needNum(vararg keys: String): Double = num(*keys) ?: fail(400, "'${keys[0]}' is required")

// ── Small helpers ───────────────────────────────────────────────────────────

internal const val FEE = 0.10

internal fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.MILLIS)

internal fun newId(prefix: String) = prefix + "_" + UUID.randomUUID().toString().replace("-", "").take(16)

internal fun round2(v: Double) = Math.round(v * 100.0) / 100.0

internal fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
    return 2 * 6371.0088 * asin(sqrt(a.coerceIn(0.0, 1.0)))
}

internal fun checkCoords(lat: Double?, lng: Double?) {
    if ((lat == null) != (lng == null)) fail(400, "Latitude and longitude must be given together")
    if (lat != null && lat !in -90.0..90.0) fail(400, "Latitude must be between -90 and 90")
    if (lng != null && lng !in -180.0..180.0) fail(400, "Longitude must be between -180 and 180")
}

internal fun parseInstant(s: String?): Instant? {
    val t = s?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    return t.toLongOrNull()?.let { Instant.ofEpochMilli(it) }
        ?: runCatching { Instant.parse(t) }.getOrNull()
        ?: runCatching { java.time.LocalDateTime.parse(t).toInstant(java.time.ZoneOffset.UTC) }.getOrNull()
}

internal fun timeAgo(t: Instant): String {
    val m = Duration.between(t, Instant.now()).toMinutes().coerceAtLeast(0)
    return when {
        m < 1 -> "just now"
        m < 60 -> "${m}m ago"
        m < 60 * 24 -> "${m / 60}h ago"
        m < 60 * 24 * 7 -> "${m / (60 * 24)}d ago"
        else -> "${m / (60 * 24 * 7)}w ago"
    }
}
