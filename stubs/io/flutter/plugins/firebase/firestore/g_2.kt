// Stand-in for the FlutterFire Firestore plugin: attaching it registers one message handler per
// host-API operation on a channel host.
package io.flutter.plugins.firebase.firestore

import app.blocker.AdBlockDispatcher
import r0.m_2
import r0.n_2 as Registration

class g_2 {
    fun attach(host: m_2): List<Registration> = CHANNELS.map { (kind, operation) ->
        host.setMessageReceiver(CHANNEL_PREFIX + operation, AdBlockDispatcher(this, kind))
    }

    companion object {
        const val CHANNEL_PREFIX = "firestore."

        /** The dispatcher kind that handles each operation; queryGet takes the fallback kind. */
        @JvmField
        val CHANNELS = mapOf(
            15 to "writeBatchCommit", 16 to "namedQueryGet", 17 to "persistenceCacheIndexManagerRequest",
            18 to "clearPersistence", 19 to "disableNetwork", 20 to "enableNetwork", 21 to "terminate",
            22 to "waitForPendingWrites", 23 to "setIndexConfiguration", 24 to "setLoggingEnabled",
            25 to "documentReferenceSet", 26 to "documentReferenceUpdate", 27 to "documentReferenceGet",
            28 to "documentReferenceDelete", 0 to "queryGet",
        ).toList()
    }
}
