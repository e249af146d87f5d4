/*
 * Robolectric tests of two helpers. One covers how the image loader that initCoil installs maps
 * request strings against ApiClient.baseUrl. The other covers how extractCleanErrorMessage turns a
 * response body into a message, or into the given fallback.
 */
package com.zaltero

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import coil3.SingletonImageLoader
import coil3.request.Options
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.extractCleanErrorMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Image URLs go to the backend; error bodies become short messages. */
@RunWith(AndroidJUnit4::class)
class CoilMappingTest {

    @Test
    fun imagePathsResolveOnTheBackendAndOutsideImagesGoThroughItsProxy() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // The base URL is set before initCoil and before any mapping, so the expected URLs below
        // are built on this address.
        ApiClient.baseUrl = "http://127.0.0.1:8123/"
        initCoil(context)
        val loader = SingletonImageLoader.get(context)
        // components.map runs the loader's registered mappers on the string, and toString makes
        // the result comparable with plain strings.
        val map = { url: String -> loader.components.map(url, Options(context)).toString() }

        assertEquals("http://127.0.0.1:8123/api/v1/media/a.png", map("/api/v1/media/a.png"))
        // An outside URL is percent-encoded as a whole into the url parameter of the proxy path,
        // with : / ? = & becoming %3A %2F %3F %3D %26.
        assertEquals(
            "http://127.0.0.1:8123/api/v1/proxy/proxy?url=https%3A%2F%2Fimg.example%2Fx.png%3Fs%3D1%26w%3D2",
            map("https://img.example/x.png?s=1&w=2")
        )
        // data: URIs come back unchanged.
        assertEquals("data:image/png;base64,AAAA", map("data:image/png;base64,AAAA"))
    }

    @Test
    fun errorBodiesGiveTheirMessageAndMarkupGivesTheFallback() {
        // message wins when both message and error are present. Otherwise error is used, with its
        // escaped quotes unescaped.
        assertEquals("Task already accepted", extractCleanErrorMessage("""{"message":"Task already accepted","error":"x"}"""))
        assertEquals("Bad \"pin\"", extractCleanErrorMessage("""{"error":"Bad \"pin\""}"""))
        // HTML, a null message or a blank body gives the fallback, while plain text is trimmed and
        // returned.
        assertEquals("Oops", extractCleanErrorMessage("<html><body>502</body></html>", "Oops"))
        assertEquals("Oops", extractCleanErrorMessage("""{"message":null}""", "Oops"))
        assertEquals("Oops", extractCleanErrorMessage("  ", "Oops"))
        assertEquals("Service unavailable", extractCleanErrorMessage(" Service unavailable "))
    }
}
