// Stand-in for the Firestore SDK and its server: an in-memory store of documents per app, keyed by
// document path ("users/ada", "users/ada/posts/p1").
package com.google.firebase.firestore

import android.util.Log
import java.util.TreeMap

class FirebaseFirestore private constructor(private val appName: String) {
    private val documents = TreeMap<String, Map<String, Any?>>()
    private val namedQueries = HashMap<String, Query>()
    private var networkEnabled = true
    private var indexAutoCreation = false
    private var indexConfiguration: String? = null

    @Synchronized
    fun set(path: String, data: Map<String, Any?>, merge: Boolean) {
        log("set $path")
        // Merge here replaces each top-level field whole, while the real SDK deep-merges nested
        // maps under SetOptions.merge().
        documents[path] = if (merge) documents[path].orEmpty() + data else data
    }

    @Synchronized
    fun update(path: String, data: Map<String, Any?>) {
        log("update $path")
        val old = documents[path] ?: throw FirebaseFirestoreException("not-found", "No document to update: $path")
        documents[path] = old + data
    }

    @Synchronized
    fun delete(path: String) {
        log("delete $path")
        documents.remove(path)
    }

    @Synchronized
    fun get(path: String, source: String?): DocumentSnapshot {
        log("get $path")
        checkSource(source)
        return DocumentSnapshot(path, documents[path])
    }

    /** The documents of the collection at query.path, or of every collection with that id. */
    @Synchronized
    fun get(query: Query, source: String?): List<DocumentSnapshot> {
        log("query ${query.path}")
        checkSource(source)
        val matches = documents.filterKeys { path ->
            val collection = path.substringBeforeLast('/', "")
            if (query.isCollectionGroup) collection.substringAfterLast('/') == query.path else collection == query.path
        }
        return matches.entries.take(query.limit ?: matches.size).map { DocumentSnapshot(it.key, it.value) }
    }

    /** Stands in for loading a bundle that names the query. */
    @Synchronized
    fun registerNamedQuery(name: String, query: Query) {
        namedQueries[name] = query
    }

    @Synchronized
    fun getNamedQuery(name: String): Query =
        namedQueries[name] ?: throw FirebaseFirestoreException("not-found", "Named query has not been found: $name")

    @Synchronized
    fun setIndexAutoCreation(enabled: Boolean) {
        log("index auto-creation $enabled")
        indexAutoCreation = enabled
    }

    @Synchronized
    fun deleteAllIndexes() {
        log("delete all indexes")
        indexConfiguration = null
    }

    @Synchronized
    fun setIndexConfiguration(json: String) {
        log("index configuration")
        indexConfiguration = json
    }

    /**
     * The real clearPersistence fails unless the instance is terminated or not yet started, and it
     * clears only the local cache; this one wipes every stored document at any time.
     */
    @Synchronized
    fun clearPersistence() {
        log("clear persistence")
        documents.clear()
    }

    @Synchronized
    fun setNetworkEnabled(enabled: Boolean) {
        log("network $enabled")
        networkEnabled = enabled
    }

    /** Writes apply at once here, so nothing is ever pending. */
    fun waitForPendingWrites() = log("wait for pending writes")

    /**
     * The real SDK rejects later calls on a terminated instance, but this one keeps working.
     */
    fun terminate() {
        log("terminate")
        synchronized(instances) { instances.remove(appName, this) }
    }

    private fun checkSource(source: String?) {
        if (source == "server" && !networkEnabled) {
            throw FirebaseFirestoreException("unavailable", "Failed to get document from server: the client is offline")
        }
    }

    private fun log(operation: String) {
        if (loggingEnabled) Log.d("Firestore", "$appName: $operation")
    }

    companion object {
        private val instances = HashMap<String, FirebaseFirestore>()

        @Volatile
        private var loggingEnabled = false

        @JvmStatic
        fun getInstance(appName: String): FirebaseFirestore =
            synchronized(instances) { instances.getOrPut(appName) { FirebaseFirestore(appName) } }

        @JvmStatic
        fun setLoggingEnabled(enabled: Boolean) {
            loggingEnabled = enabled
        }
    }
}
