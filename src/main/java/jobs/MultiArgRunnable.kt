/*
 * Builds a Query from the path, the collection-group flag and the optional limit. It then reads
 * the named app's Firestore with the requested source and answers the documents through callback.
 * A null app or path fails the !! checks inside the try, so the caller gets an error reply.
 */
package jobs

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import io.flutter.plugins.firebase.auth.r_2 as Reply
import io.flutter.plugins.firebase.firestore.A_2
import io.flutter.plugins.firebase.firestore.r_2
import io.flutter.plugins.firebase.firestore.z_2

/**
 * Runs a query (kind 1, the only one used) on the app's Firestore: the documents of the collection
 * at [path], or of every collection with that id when [isCollectionGroup], cut to the limit.
 */
class MultiArgRunnable(
    @JvmField val options: z_2?,
    @JvmField val app: r_2?,
    @JvmField val path: String?,
    @JvmField val isCollectionGroup: Boolean?,
    @JvmField val parameters: A_2?,
    @JvmField val callback: Reply,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        try {
            // A null isCollectionGroup counts as false, and a null limit returns every match. For
            // users/b and users/a with limit 1, only users/a comes back.
            val query = Query(path!!, isCollectionGroup == true, parameters?.limit)
            callback.success(FirebaseFirestore.getInstance(app!!.appName).get(query, options?.source))
        } catch (e: Exception) {
            callback.error(e)
        }
    }
}
