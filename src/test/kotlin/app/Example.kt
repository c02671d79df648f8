/*
 * Walks the app end to end in a single test that prints instead of asserting, so its output reads
 * as a transcript of each entry point. The stages depend on one another. Documents written through
 * the channel are read back later through the component runtime. The lifecycle stage runs last,
 * because destroying the activity drops the channel registrations that the earlier stages use.
 */
package app

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.adfilter.AdUrlMatcher
import app.adfilter.MediaUrlFilter
import app.adfilter.VoeStreamFilter
import app.blocker.AdBlockDispatcher
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.K_2
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Z_2
import com.google.firebase.storage.v_2
import io.flutter.plugins.firebase.firestore.A_2
import io.flutter.plugins.firebase.firestore.n_2
import io.flutter.plugins.firebase.firestore.r_2
import io.flutter.plugins.firebase.firestore.z_2
import io.flutter.plugins.firebase.storage.s_2
import io.flutter.plugins.firebase.storage.t_2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import player.PlayerCore
import java.time.Duration
import java.util.AbstractMap

/**
 * Starts the app from its launcher intent, then plays the hosts' part: the Dart side, the Storage
 * SDK, the Firebase component runtime, the media player and the window. One line per call:
 * `<job>: <input> -> <result>`. Run it with `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val controller = launchMainActivity()
        val activity = controller.get()
        val host = activity.host
        println("start: launcher intent of ${activity.packageName} -> ${activity.javaClass.name} ${activity.lifecycle.currentState}")

        // The Dart side on the ad-block channel, then the three filters directly.
        val urls = listOf("https://www.popads.net/ads.js", "https://voe.sx/e/abc123", "")
        for (method in listOf("shouldBlock", "shouldInterceptRequest", "shouldOverrideUrlLoading")) {
            // The answer helper turns each reply into its single value, or into notImplemented for
            // null.
            for (url in urls) println("$method: '$url' -> ${answer(host.invokeAdBlock(method, url))}")
        }
        for (url in listOf("https://voe.sx/e/abc123", "https://filemoon.sx/e/xyz", "https://example.com/page")) {
            val script = host.invokeAdBlock("getGodModeScript", url).let { (it as List<*>)[0] as String }
            // Collects every console.log message in the script; the first and last must be the
            // wrapper's markers.
            val logs = Regex("console\\.log\\('([^']*)'\\)").findAll(script).map { it.groupValues[1] }.toList()
            val wrapped = script.trim().run { startsWith("(function() {") && endsWith("})();") } && logs.first().contains("GOD MODE") && logs.last().contains("GOD MODE")
            // logs[1] is the first message after the opening marker, which names the host-specific
            // section.
            println("getGodModeScript: '$url' -> ${logs[1]} (inside the wrapper: $wrapped)")
        }
        println("unknownMethod: '${urls[0]}' -> ${answer(host.invokeAdBlock("unknownMethod", urls[0]))}")
        for (url in urls) {
            println("AdUrlMatcher.isAdUrl: '$url' -> ${AdUrlMatcher.isAdUrl(url)}")
            println("MediaUrlFilter.isAdUrl: '$url' -> ${MediaUrlFilter.isAdUrl(url)}")
            println("VoeStreamFilter.shouldBlock: '$url' -> ${VoeStreamFilter.shouldBlock(url)}")
        }

        // The Dart side on the Firestore channels.
        val app = r_2("example")
        fun firestore(operation: String, vararg message: Any?) =
            println("$operation: ${message.toList()} -> ${host.sendFirestore(operation, *message)}")
        firestore("documentReferenceSet", app, n_2("users/ada", mapOf("name" to "Ada")))
        firestore("documentReferenceSet", app, n_2("teams/core/users/linus", mapOf("name" to "Linus")))
        firestore("documentReferenceGet", app, n_2("users/ada"))
        // With merge set, born is added and the existing name is kept.
        firestore("documentReferenceSet", app, n_2("users/ada", mapOf("born" to 1815), merge = true))
        // users/grace does not exist yet, so this update comes back as an error reply.
        firestore("documentReferenceUpdate", app, n_2("users/grace", mapOf("born" to 1906)))
        // limit 1 cuts the plain query to its first document; the group query below also finds
        // teams/core/users/linus.
        firestore("queryGet", app, "users", false, A_2(1), z_2(null))
        firestore("queryGet", app, "users", true, A_2(null), z_2(null))
        // The second write has no data, so the batch sets users/alan and deletes
        // teams/core/users/linus.
        firestore("writeBatchCommit", app, listOf(n_2("users/alan", mapOf("name" to "Alan")), n_2("teams/core/users/linus")))
        // The query is registered on the store directly, before the channel reads it by name; the
        // next call asks for a name that was never registered.
        FirebaseFirestore.getInstance(app.appName).registerNamedQuery("all-users", Query("users", false, null))
        firestore("namedQueryGet", app, "all-users", z_2(null))
        firestore("namedQueryGet", app, "no-such-query", z_2(null))
        // While the network is off, a server-sourced read fails; after enableNetwork the same read
        // succeeds.
        firestore("disableNetwork", app)
        firestore("documentReferenceGet", app, n_2("users/alan", source = "server"))
        firestore("enableNetwork", app)
        firestore("documentReferenceGet", app, n_2("users/alan", source = "server"))
        firestore("setIndexConfiguration", app, """{"indexes":[],"fieldOverrides":[]}""")
        // Sends each of the three request codes in turn.
        for (request in 0..2) firestore("persistenceCacheIndexManagerRequest", app, request)
        // The logging flag goes without an app, since it is global.
        firestore("setLoggingEnabled", true)
        firestore("waitForPendingWrites", app)
        // Prints what the Firestore tag logged once logging was on.
        println("Firestore log: waitForPendingWrites -> ${ShadowLog.getLogsForTag("Firestore").map { it.msg }}")
        firestore("clearPersistence", app)
        firestore("documentReferenceGet", app, n_2("users/ada"))
        firestore("terminate", app)

        // The Storage SDK raises task events to the plugin's listeners.
        var event: Any? = null
        // event keeps only the latest value, so each print shows the event from the call just
        // before it.
        val progress = s_2 { event = it }
        for (bytes in listOf(1024L, 3072L)) {
            AdBlockDispatcher(12).a(progress, v_2(bytes, 4096))
            println("a: kind 12, progress listener, $bytes of 4096 bytes -> the Dart side gets $event")
        }
        AdBlockDispatcher(13).a(t_2 { event = it }, v_2(3072, 4096))
        println("a: kind 13, paused listener, 3072 of 4096 bytes -> the Dart side gets $event")

        // The Firebase component runtime builds Firestore's component with the dispatcher as factory.
        val component = firestoreRuntime(app).get(FirebaseFirestore::class.java)
        firestore("documentReferenceSet", app, n_2("users/edsger", mapOf("name" to "Edsger")))
        println("create: Firestore component of app ${app.appName}, read users/edsger -> ${component.get("users/edsger", null)}")

        // The media player asks for parsers.
        for (kind in listOf(1, 2, 3, 4, 5, 0)) {
            // Prints the class of each parser the kind builds; kind 5 gives the TS parser.
            println("createExtractors: kind $kind -> ${AdBlockDispatcher(kind).createExtractors().map { it.javaClass.simpleName }}")
        }
        // A zero buffer the same length as the stream is the negative case for sniffing.
        for ((name, bytes) in listOf("MPEG-TS stream" to transportStream, "zero bytes" to ByteArray(transportStream.size))) {
            println("createExtractors: kind 5 sniffs $name -> ${sniffWithTsParser(bytes)}")
        }

        // Transforms: an entry, the player's playlist, Firestore settings.
        println("apply: kind 0, entry quality=720p -> ${AdBlockDispatcher(0).apply(AbstractMap.SimpleEntry("quality", "720p"))}")
        val player = PlayerCore().apply { setItems(listOf(PlayerCore.Item("intro"), PlayerCore.Item("episode-1"))) }
        println("apply: kind 6, player with playlist [intro, episode-1] not yet applied -> ${AdBlockDispatcher(6).apply(player)}")
        // Cache settings decide first: persistent cache gives the primary provider and memory
        // cache the fallback. With no cache settings, the persistence flag decides.
        for ((name, settings) in listOf(
            "persistent cache settings" to K_2(Z_2(), false),
            "memory cache settings, persistence on" to K_2("memory cache", true),
            "no cache settings, persistence on" to K_2(null, true),
            "no cache settings, persistence off" to K_2(null, false),
        )) println("apply: kind 7, $name -> ${AdBlockDispatcher(7).apply(settings)!!.javaClass.simpleName}")

        // The window draws a frame, the user presses back, then the activity stops and is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.window.decorView.viewTreeObserver.dispatchOnDraw()
        println("DrawListenerRunnable: one frame -> fully drawn ${activity.fullyDrawnReporter.isFullyDrawnReported}")
        println("LifecycleCallback: started flag while ${activity.lifecycle.currentState} -> ${activity.started.isStarted}")
        // The probe is created before destroy, so its cleared flag can show the clearing.
        val probe = ViewModelProvider(activity)[ClearedProbe::class.java]
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        println("FragmentInvalidator: back press -> finishing ${activity.isFinishing}")
        controller.pause().stop()
        println("LifecycleCallback: started flag after ON_STOP -> ${activity.started.isStarted}")
        // After destroy, both channels answer null, since their registrations are gone.
        controller.destroy()
        println("LifecycleCallback: destroy -> view model cleared ${probe.cleared}")
        println("LifecycleDispatchCallback: destroy, shouldBlock on the ad-block channel -> ${host.invokeAdBlock("shouldBlock", urls[0])}")
        println("LifecycleDispatchCallback: destroy, waitForPendingWrites -> ${host.sendFirestore("waitForPendingWrites", app)}")
    }

    /**
     * null stands for notImplemented; a success reply is a list whose first element is the value.
     */
    private fun answer(reply: Any?) = if (reply == null) "notImplemented" else (reply as List<*>)[0]
}
