/*
 * Carries out a Firestore operation on the instance named by the app argument and turns its result
 * into a reply. Whatever operate returns goes to callback.success, and any Exception goes to
 * callback.error. Writes return null, so their success reply carries nothing.
 */
package dispatch

import com.google.firebase.firestore.FirebaseFirestore
import io.flutter.plugins.firebase.auth.r_2 as Reply
import io.flutter.plugins.firebase.firestore.n_2
import io.flutter.plugins.firebase.firestore.r_2
import io.flutter.plugins.firebase.firestore.u_2

/**
 * Runs one two-argument Firestore operation chosen by [kind] and answers [callback]. Kind 18 takes
 * the request first and the app second; every other kind takes the app first.
 */
class ArgsRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val callback: Reply,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        // A wrong argument type shows up here as a ClassCastException and becomes an error reply,
        // not a crash.
        try {
            callback.success(operate())
        } catch (e: Exception) {
            callback.error(e)
        }
    }

    private fun operate(): Any? {
        if (kind == 18) {
            val request = first as n_2
            return firestore(second).get(request.path, request.source)
        }
        val firestore = firestore(first)
        when (kind) {
            // Writes run in list order, and the first one that throws ends the batch after the
            // earlier writes have already run. For example, [set users/alan, no-data
            // teams/core/users/linus] sets one document and deletes the other.
            19 -> for (write in second as List<*>) {
                val request = write as n_2
                if (request.data == null) firestore.delete(request.path) else firestore.set(request.path, request.data, request.merge)
            }
            // The when must cover every constant of u_2; each maps to exactly one index call.
            20 -> when (second as u_2) {
                u_2.ENABLE_INDEX_AUTO_CREATION -> firestore.setIndexAutoCreation(true)
                u_2.DISABLE_INDEX_AUTO_CREATION -> firestore.setIndexAutoCreation(false)
                u_2.DELETE_ALL_INDEXES -> firestore.deleteAllIndexes()
            }
            15 -> firestore.setIndexConfiguration(second as String)
            // Missing data is sent as an empty map, so kind 17 always sets rather than deletes.
            17 -> (second as n_2).let { firestore.set(it.path, it.data.orEmpty(), it.merge) }
            21 -> (second as n_2).let { firestore.update(it.path, it.data.orEmpty()) }
            else -> firestore.delete((second as n_2).path)
        }
        // Every branch except kind 18 answers success(null).
        return null
    }

    private fun firestore(app: Any?) = FirebaseFirestore.getInstance((app as r_2).appName)
}
