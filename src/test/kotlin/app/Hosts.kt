/*
 * Helpers that play the launcher and the Dart side. The m_2 extensions put a call or a message on
 * a stub channel host and block until its reply callback fires. firestoreRuntime wires a
 * ComponentRuntime whose Firestore factory is AdBlockDispatcher(0), and sniffWithTsParser runs
 * bytes through kind 5's one extractor.
 */
package app

import androidx.lifecycle.ViewModel
import androidx.media3.common.DataReader
import androidx.media3.extractor.DefaultExtractorInput
import app.blocker.AdBlockDispatcher
import channels.ChannelCall
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.components.Dependency
import com.google.firebase.firestore.FirebaseFirestore
import io.flutter.plugins.firebase.firestore.g_2
import io.flutter.plugins.firebase.firestore.r_2
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import r0.m_2
import java.io.ByteArrayInputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

// The hosts' parts that the example and the tests play.

/** Starts MainActivity from the manifest's launcher intent and takes it to RESUMED. */
fun launchMainActivity(): ActivityController<MainActivity> {
    val context = RuntimeEnvironment.getApplication()
    // The intent is null when the manifest declares no launcher activity for the package, so !!
    // fails the test at once in that case.
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    return Robolectric.buildActivity(MainActivity::class.java, launch).setup()
}

/** The Dart side invokes [method] on the ad-block channel with a url and waits for the reply. */
fun m_2.invokeAdBlock(method: String, url: String?): Any? {
    // A future takes the reply whether the handler answers synchronously or later from another
    // thread.
    val reply = CompletableFuture<Any?>()
    invokeMethod(MainActivity.AD_BLOCK_CHANNEL, ChannelCall(method, mapOf("url" to url))) { reply.complete(it) }
    // Throws TimeoutException if no reply comes within five seconds. With the stub ChannelResult,
    // success(v) arrives as [v], while notImplemented or an unregistered channel arrives as null.
    return reply.get(5, TimeUnit.SECONDS)
}

/** The Dart side sends a message to a Firestore operation's channel and waits for the reply. */
fun m_2.sendFirestore(operation: String, vararg message: Any?): Any? {
    val reply = CompletableFuture<Any?>()
    // The channel is the prefix plus the operation, e.g. "firestore." + "documentReferenceGet",
    // which matches what g_2.attach registers. The varargs become one ArrayList.
    send(g_2.CHANNEL_PREFIX + operation, arrayListOf(*message)) { reply.complete(it) }
    return reply.get(5, TimeUnit.SECONDS)
}

/** The Firebase component runtime of [app], whose Firestore component the dispatcher makes. */
@Suppress("UNCHECKED_CAST")
fun firestoreRuntime(app: r_2): ComponentRuntime = ComponentRuntime.builder { it.run() }
    .addComponent(Component.of(app, r_2::class.java))
    .addComponent(
        Component.builder(FirebaseFirestore::class.java).add(Dependency.required(r_2::class.java))
            .factory(AdBlockDispatcher(0) as ComponentFactory<FirebaseFirestore>).build(),
    )
    .build()

/** Six 188-byte MPEG-TS packets, each starting with the sync byte. */
val transportStream = ByteArray(188 * 6).also { for (i in it.indices step 188) it[i] = 0x47 }

/** The media player lets kind 5's parser sniff a stream. */
fun sniffWithTsParser(bytes: ByteArray): Boolean {
    val stream = ByteArrayInputStream(bytes)
    // ByteArrayInputStream.read returns -1 once the bytes run out, which Media3 reads as the end
    // of input.
    val input = DefaultExtractorInput(DataReader { buffer, offset, length -> stream.read(buffer, offset, length) }, 0, bytes.size.toLong())
    // single() throws unless kind 5 yields exactly one extractor.
    return AdBlockDispatcher(5).createExtractors().single().sniff(input)
}

/** A view model that tells whether it was cleared. */
class ClearedProbe : ViewModel() {
    var cleared = false

    override fun onCleared() {
        cleared = true
    }
}
