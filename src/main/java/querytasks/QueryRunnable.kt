/*
 * Looks up a query registered under a name on the named app's Firestore and reads it with the
 * requested source. Any exception, including one from a null app or name, goes back as an error
 * reply.
 */
package querytasks

import com.google.firebase.firestore.FirebaseFirestore
import io.flutter.plugins.firebase.auth.r_2 as Reply
import io.flutter.plugins.firebase.firestore.r_2
import io.flutter.plugins.firebase.firestore.z_2

/** Runs the query registered under [name] on the app's Firestore and answers its documents. */
class QueryRunnable(
    @JvmField val app: r_2?,
    @JvmField val name: String?,
    @JvmField val callback: Reply,
    @JvmField val options: z_2?,
) : Runnable {
    override fun run() {
        try {
            val firestore = FirebaseFirestore.getInstance(app!!.appName)
            callback.success(firestore.get(firestore.getNamedQuery(name!!), options?.source))
        } catch (e: Exception) {
            callback.error(e)
        }
    }
}
