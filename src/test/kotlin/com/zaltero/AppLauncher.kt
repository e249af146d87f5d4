package com.zaltero

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.time.Duration

/**
 * The README's start command (`mvn -B test -Dtest=AppLauncher`), not a test: Surefire leaves it out
 * of the normal run. It does the host's part only: it starts the backend stand-in on loopback at
 * the port of the app's api_base_url setting (8080), then starts the app as Android would (the
 * application, then MainActivity with the intent given by -Dlaunch.uri and -Dlaunch.extras),
 * lets it run for -Dlaunch.seconds (default 5) and prints the texts the screen shows.
 */
@RunWith(AndroidJUnit4::class)
class AppLauncher {
    @Test
    fun start() {
        val server = BackendServer.start(System.getProperty("launch.port", "8080").toInt())
        try {
            val intent = Intent(Intent.ACTION_MAIN).setClassName(ApplicationProvider.getApplicationContext(), MainActivity::class.java.name)
            System.getProperty("launch.uri")?.takeIf { it.isNotBlank() }?.let { intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
            System.getProperty("launch.extras")?.split(',')?.filter { '=' in it }?.forEach {
                intent.putExtra(it.substringBefore('=').trim(), it.substringAfter('=').trim())
            }
            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            val looper = shadowOf(Looper.getMainLooper())
            repeat(System.getProperty("launch.seconds", "5").toInt() * 10) {
                looper.idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            val root = findRoot(activity.window.decorView)
            println("==== The app shows ====")
            root?.semanticsOwner?.unmergedRootSemanticsNode?.all().orEmpty()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
                .filter { it.isNotBlank() }
                .forEach { println("  $it") }
            println("=======================")
        } finally {
            server.stop()
        }
    }

    private fun findRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
}
