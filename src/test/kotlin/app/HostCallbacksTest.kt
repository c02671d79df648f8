/*
 * Calls AdBlockDispatcher's entry points directly, the way the Storage SDK, the Firebase component
 * runtime and the media player would. Each kind does one job: 12 and 13 forward Storage task
 * events, 5 and 9 build media parsers, 0 and 6 transform an entry and a playlist, and 7 turns
 * Firestore settings into a provider. A listener of the wrong type for its kind fails with a
 * ClassCastException that escapes the call.
 */
package app

import androidx.media3.extractor.mp4.Mp4Extractor
import androidx.media3.extractor.ts.TsExtractor
import app.blocker.AdBlockDispatcher
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.K_2
import com.google.firebase.firestore.Z_2
import com.google.firebase.storage.v_2
import io.flutter.plugins.firebase.firestore.n_2
import io.flutter.plugins.firebase.firestore.r_2
import io.flutter.plugins.firebase.storage.s_2
import io.flutter.plugins.firebase.storage.t_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import player.PlayerCore
import providers.FallbackProvider
import providers.PrimaryProvider
import java.util.AbstractMap

@RunWith(RobolectricTestRunner::class)
class HostCallbacksTest {
    @Test
    fun storageEventsReachTheDartSide() {
        val events = ArrayList<Any?>()
        // Each listener receives a map of taskState and both byte counts as Long values: 1024 of
        // 4096 as progress, 2048 of 4096 as paused.
        AdBlockDispatcher(12).a(s_2 { events.add(it) }, v_2(1024, 4096))
        AdBlockDispatcher(13).a(t_2 { events.add(it) }, v_2(2048, 4096))
        assertEquals(
            listOf(
                mapOf("taskState" to "progress", "bytesTransferred" to 1024L, "totalBytes" to 4096L),
                mapOf("taskState" to "paused", "bytesTransferred" to 2048L, "totalBytes" to 4096L),
            ),
            events,
        )
    }

    @Test
    fun componentRuntimeGivesTheStoreOfTheFirestoreChannel() {
        val app = r_2("component")
        // The runtime is built before the channel write and still reads the document, because both
        // reach the same store.
        val runtime = firestoreRuntime(app)
        launchMainActivity().get().host.sendFirestore("documentReferenceSet", app, n_2("users/ada", mapOf("name" to "Ada")))
        assertEquals(mapOf("name" to "Ada"), runtime.get(FirebaseFirestore::class.java).get("users/ada", null).data)
    }

    @Test
    fun tsParserSniffsOnlyTransportStreams() {
        assertTrue(sniffWithTsParser(transportStream))
        assertFalse(sniffWithTsParser(ByteArray(transportStream.size)))
        // Kind 9 builds exactly one parser, an Mp4Extractor.
        assertTrue(AdBlockDispatcher(9).createExtractors().single() is Mp4Extractor)
    }

    @Test
    fun applyTransformsEntriesPlaylistsAndSettings() {
        // An entry maps to a list holding only its value.
        assertEquals(listOf("720p"), AdBlockDispatcher(0).apply(AbstractMap.SimpleEntry("quality", "720p")))
        val player = PlayerCore().apply { setItems(listOf(PlayerCore.Item("intro"), PlayerCore.Item("episode-1"))) }
        // A player maps to its item names in playlist order.
        assertEquals(listOf("intro", "episode-1"), AdBlockDispatcher(6).apply(player))
        val settings = K_2(Z_2(), false)
        // The primary provider keeps the very settings object it was given.
        assertEquals(settings, (AdBlockDispatcher(7).apply(settings) as PrimaryProvider).settings)
    }

    @Test
    fun tsParsersOfSeparateCallsShareNoAdjuster() {
        // Reads TsExtractor's private adjuster list, so that parsers from separate calls can be
        // checked for shared timestamp state.
        val adjusters = TsExtractor::class.java.getDeclaredField("timestampAdjusters").apply { isAccessible = true }
        val first = adjusters.get(AdBlockDispatcher(5).createExtractors().single()) as List<*>
        val second = adjusters.get(AdBlockDispatcher(5).createExtractors().single()) as List<*>
        assertNotSame(first.single(), second.single())
    }

    @Test
    fun cacheSettingsDecideBeforePersistence() {
        // Memory cache gives the fallback even with persistence on, and persistent cache gives the
        // primary even with it off. Only when there is no cache setting does the flag decide: on
        // gives primary, off gives fallback.
        assertTrue(AdBlockDispatcher(7).apply(K_2("memory cache", true)) is FallbackProvider)
        assertTrue(AdBlockDispatcher(7).apply(K_2(Z_2(), false)) is PrimaryProvider)
        assertTrue(AdBlockDispatcher(7).apply(K_2(null, true)) is PrimaryProvider)
        assertTrue(AdBlockDispatcher(7).apply(K_2(null, false)) is FallbackProvider)
    }

    @Test
    fun listenerOfTheWrongTypeForItsKindThrows() {
        // The cast inside a is not caught, so a mismatched listener throws straight to the caller.
        assertThrows(ClassCastException::class.java) { AdBlockDispatcher(12).a(t_2 {}, v_2(1, 2)) }
        assertThrows(ClassCastException::class.java) { AdBlockDispatcher(13).a(s_2 {}, v_2(1, 2)) }
    }
}
