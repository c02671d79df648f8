// Stand-ins for the Firestore plugin's host-API message types, as the Dart side sends them.
package io.flutter.plugins.firebase.firestore

import com.google.common.base.Function
import player.PlayerCore

/** The app a message is for, by its name. */
data class r_2(val appName: String)

/** A document request: data null deletes in a batch; source "server" reads from the server. */
data class n_2(
    val path: String,
    val data: Map<String, Any?>? = null,
    val merge: Boolean = false,
    val source: String? = null,
)

/** Get options of a query. */
data class z_2(val source: String?)

/** Query parameters. */
data class A_2(val limit: Int?)

enum class u_2 { ENABLE_INDEX_AUTO_CREATION, DISABLE_INDEX_AUTO_CREATION, DELETE_ALL_INDEXES }

/** Maps a player item to its media id (kind 5, the only one used here). */
class p_2(@JvmField val kind: Int) : Function<Any?, Any?> {
    override fun apply(input: Any?): Any? = (input as PlayerCore.Item).mediaId
}
