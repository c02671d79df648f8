/*
 * Drives the Firestore channels through MainActivity's host against the in-memory store. Each test
 * uses its own app name so that stores never share documents. A success comes back as a
 * one-element list, and a failure as a list with the error code first.
 */
package app

import com.google.firebase.firestore.DocumentSnapshot
import io.flutter.plugins.firebase.firestore.A_2
import io.flutter.plugins.firebase.firestore.n_2
import io.flutter.plugins.firebase.firestore.r_2
import io.flutter.plugins.firebase.firestore.z_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirestoreChannelTest {
    /**
     * A new activity is launched for each test instance.
     */
    private val host = launchMainActivity().get().host

    @Test
    fun setThenGetThroughMainActivity() {
        val app = r_2("set-get")
        // Set succeeds with null, so its reply is listOf(null).
        assertEquals(listOf(null), host.sendFirestore("documentReferenceSet", app, n_2("users/ada", mapOf("name" to "Ada"))))
        assertEquals(
            listOf(DocumentSnapshot("users/ada", mapOf("name" to "Ada"))),
            host.sendFirestore("documentReferenceGet", app, n_2("users/ada")),
        )
    }

    @Test
    fun updateOfMissingDocumentIsNotFound() {
        val app = r_2("update")
        val reply = host.sendFirestore("documentReferenceUpdate", app, n_2("users/grace", mapOf("born" to 1906))) as List<*>
        // Only index 0, the code, and index 2, asserted null, are checked; index 1 is left open.
        assertEquals(listOf("not-found", null), listOf(reply[0], reply[2]))
        // The failed update creates nothing, so the snapshot has null data.
        assertEquals(listOf(DocumentSnapshot("users/grace", null)), host.sendFirestore("documentReferenceGet", app, n_2("users/grace")))
    }

    @Test
    fun serverReadIsUnavailableOnlyWhileOffline() {
        val app = r_2("offline")
        host.sendFirestore("documentReferenceSet", app, n_2("users/ada", mapOf("name" to "Ada")))
        host.sendFirestore("disableNetwork", app)
        // A server read is unavailable offline, while the next query, with no source given, still
        // returns users/ada.
        assertEquals("unavailable", (host.sendFirestore("documentReferenceGet", app, n_2("users/ada", source = "server")) as List<*>)[0])
        assertEquals("users/ada", ((host.sendFirestore("queryGet", app, "users", false, A_2(null), z_2(null)) as List<*>)[0] as List<*>).let { (it[0] as DocumentSnapshot).path })
        host.sendFirestore("enableNetwork", app)
        assertEquals(listOf(DocumentSnapshot("users/ada", mapOf("name" to "Ada"))), host.sendFirestore("documentReferenceGet", app, n_2("users/ada", source = "server")))
    }

    @Test
    fun queryKeepsToItsCollectionAndLimit() {
        val app = r_2("query")
        // Two documents sit directly in users, one in a nested users collection and one in a posts
        // subcollection under users/a.
        for (path in listOf("users/b", "users/a", "teams/core/users/c", "users/a/posts/p")) {
            host.sendFirestore("documentReferenceSet", app, n_2(path, mapOf("n" to 1)))
        }
        fun paths(group: Boolean, limit: Int?) = ((host.sendFirestore("queryGet", app, "users", group, A_2(limit), z_2(null)) as List<*>)[0] as List<*>)
            .map { (it as DocumentSnapshot).path }
        // A plain query returns only direct children, ordered by path; limit 1 keeps the first of
        // them.
        assertEquals(listOf("users/a", "users/b"), paths(false, null))
        assertEquals(listOf("users/a"), paths(false, 1))
        // A group query adds any collection with id users but leaves out the posts document.
        assertEquals(listOf("teams/core/users/c", "users/a", "users/b"), paths(true, null))
    }

    @Test
    fun tooShortMessageThrowsBeforeAnythingIsQueued() {
        val app = r_2("short")
        // A message with too few elements throws on the caller's thread, and the reply lambda
        // never runs.
        assertThrows(IndexOutOfBoundsException::class.java) { host.send("firestore.documentReferenceSet", arrayListOf(app)) { throw AssertionError("replied") } }
        assertThrows(IndexOutOfBoundsException::class.java) { host.send("firestore.queryGet", arrayListOf(app, "users")) { throw AssertionError("replied") } }
    }
}
