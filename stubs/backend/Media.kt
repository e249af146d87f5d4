// Stands in for the app's backend server, for tests and local runs. It is not the real backend.
// Media uploads (multipart) and inline data: images, served back by GET, and the image proxy, which
// fetches loopback URLs only.
package stubs.backend

import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URI
import java.nio.charset.StandardCharsets.ISO_8859_1
import java.nio.charset.StandardCharsets.UTF_8
import java.util.Base64
import java.util.UUID

private class Part(val name: String?, val filename: String?, val type: String?, val data: ByteArray)

private val DISPOSITION_PARAM = Regex("""(?i)(?:^|;)\s*(name|filename)\s*=\s*(?:"([^"]*)"|([^;]*))""")
private val IPV4 = Regex("""^\d{1,3}(\.\d{1,3}){3}$""")
private val INLINE_IMAGE = Regex("""^data:(image/[\w.+-]+);base64,(.+)$""", RegexOption.DOT_MATCHES_ALL)

private fun mediaKey(folder: String, name: String) = "$folder/${UUID.randomUUID().toString().replace("-", "").take(12)}-$name"

/** An inline `data:image/…;base64,` value is stored like an uploaded file and becomes its media path; any other value stays. */
internal fun Store.storeInline(value: String, folder: String): String {
    val m = INLINE_IMAGE.matchEntire(value.trim()) ?: return value
    val bytes = runCatching { Base64.getMimeDecoder().decode(m.groupValues[2]) }.getOrNull()?.takeIf { it.isNotEmpty() }
        ?: fail(400, "Malformed inline image")
    val key = mediaKey(folder, "inline." + m.groupValues[1].substringAfter('/'))
    media[key] = Media(bytes, m.groupValues[1].lowercase())
    return "/api/v1/media/$key"
}

private fun indexOf(hay: ByteArray, needle: ByteArray, from: Int): Int {
    outer@ for (i in from..hay.size - needle.size) {
        for (k in needle.indices) if (hay[i + k] != needle[k]) continue@outer
        return i
    }
    return -1
}

private fun parseMultipart(contentType: String?, body: ByteArray): List<Part> {
    val boundary = contentType?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("boundary=", ignoreCase = true) }
        ?.substringAfter('=')?.trim('"') ?: fail(400, "Expected a multipart/form-data body")
    val delimiter = "--$boundary".toByteArray(ISO_8859_1)
    val next = "\r\n--$boundary".toByteArray(ISO_8859_1)
    val parts = mutableListOf<Part>()
    var pos = indexOf(body, delimiter, 0).takeIf { it >= 0 } ?: fail(400, "Malformed multipart body")
    pos += delimiter.size
    while (pos + 1 < body.size && !(body[pos] == '-'.code.toByte() && body[pos + 1] == '-'.code.toByte())) {
        while (pos < body.size && (body[pos] == '\r'.code.toByte() || body[pos] == '\n'.code.toByte())) pos++
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), pos).takeIf { it >= 0 } ?: fail(400, "Malformed multipart body")
        val end = indexOf(body, next, headerEnd + 4).takeIf { it >= 0 } ?: fail(400, "Malformed multipart body")
        var name: String? = null
        var filename: String? = null
        var type: String? = null
        for (line in String(body, pos, headerEnd - pos, UTF_8).split("\r\n")) {
            val key = line.substringBefore(':').trim().lowercase()
            val value = line.substringAfter(':', "").trim()
            if (key == "content-type") type = value
            if (key == "content-disposition") DISPOSITION_PARAM.findAll(value).forEach { m ->
                val v = m.groupValues[2].ifEmpty { m.groupValues[3].trim() }
                if (m.groupValues[1].equals("name", true)) name = v else filename = v
            }
        }
        parts += Part(name, filename, type, body.copyOfRange(headerEnd + 4, end))
        pos = end + next.size
    }
    return parts
}

private fun guessType(filename: String?): String = when (filename?.substringAfterLast('.', "")?.lowercase()) {
    "jpg", "jpeg" -> "image/jpeg"
    "png" -> "image/png"
    "webp" -> "image/webp"
    "gif" -> "image/gif"
    "mp4" -> "video/mp4"
    "webm" -> "video/webm"
    "3gp" -> "video/3gpp"
    else -> "application/octet-stream"
}

private fun isLoopback(host: String): Boolean {
    val h = host.removePrefix("[").removeSuffix("]")
    if (h.equals("localhost", ignoreCase = true)) return true
    if (!IPV4.matches(h) && ':' !in h) return false
    return runCatching { InetAddress.getByName(h).isLoopbackAddress }.getOrDefault(false)
}

internal fun BackendServer.mediaRoutes() {
    val s = store

    router.post("api/v1/media/upload", Auth.OPTIONAL) {
        val parts = parseMultipart(headers.getFirst("Content-Type"), raw)
        val file = parts.firstOrNull { it.name == "file" } ?: parts.firstOrNull { it.filename != null } ?: fail(400, "A 'file' part is required")
        if (file.data.isEmpty()) fail(400, "The uploaded file is empty")
        val type = (file.type?.substringBefore(';')?.trim()?.ifEmpty { null } ?: guessType(file.filename)).lowercase()
        if (listOf("image/", "video/", "audio/").none { type.startsWith(it) } && type != "application/octet-stream") {
            fail(400, "Unsupported media type $type")
        }
        val folder = parts.firstOrNull { it.name == "folder" }?.data?.toString(UTF_8)?.trim().orEmpty()
            .filter { it.isLetterOrDigit() || it == '-' || it == '_' }.take(40).ifEmpty { "misc" }
        val name = (file.filename ?: "file").substringAfterLast('/').substringAfterLast('\\')
            .map { if (it.isLetterOrDigit() || it in ".-_") it else '_' }.joinToString("").takeLast(80).ifEmpty { "file" }
        val key = mediaKey(folder, name)
        s.media[key] = Media(file.data, if (type == "application/octet-stream") guessType(name) else type)
        obj("url" to "/api/v1/media/$key")
    }

    router.get("api/v1/media/{key...}", Auth.NONE) {
        val m = s.media[p("key")] ?: fail(404, "Media not found")
        Reply(200, m.bytes, m.type)
    }

    router.get("api/v1/proxy/proxy", Auth.NONE, locked = false) {
        val url = q("url") ?: fail(400, "Query parameter 'url' is required")
        val uri = runCatching { URI(url) }.getOrNull()?.takeIf { it.scheme in setOf("http", "https") && it.host != null }
            ?: fail(400, "url must be an absolute http(s) URL")
        if (!isLoopback(uri.host)) fail(403, "Only loopback URLs can be proxied")
        val c = uri.toURL().openConnection() as HttpURLConnection
        c.connectTimeout = 5000
        c.readTimeout = 15000
        c.instanceFollowRedirects = false
        try {
            val code = c.responseCode
            if (code in 300..399) fail(502, "The proxied URL answered with a redirect")
            val bytes = (if (code < 400) c.inputStream else c.errorStream)?.use { it.readNBytes(BackendServer.MAX_BODY) } ?: ByteArray(0)
            Reply(code, bytes, c.contentType ?: "application/octet-stream")
        } catch (e: IOException) {
            fail(502, "Could not fetch the proxied URL: ${e.message}")
        } finally {
            c.disconnect()
        }
    }
}
