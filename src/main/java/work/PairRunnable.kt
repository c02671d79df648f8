/*
 * Runs one Firestore control operation and replies success(null) or the exception. Kind 6 is
 * static and needs no app. Every other kind first resolves the instance from the app's name.
 */
package work

import com.google.firebase.firestore.FirebaseFirestore
import io.flutter.plugins.firebase.auth.r_2 as Reply
import io.flutter.plugins.firebase.firestore.r_2

/**
 * Runs one one-argument Firestore operation chosen by [kind] and answers [callback] with null.
 * Kind 6 takes the logging flag as its argument; every other kind takes the app.
 */
class PairRunnable(@JvmField val kind: Int, @JvmField val argument: Any?, @JvmField val callback: Reply) : Runnable {
    override fun run() {
        try {
            // The logging flag is global, so it is set before, and apart from, any instance
            // lookup.
            if (kind == 6) {
                FirebaseFirestore.setLoggingEnabled(argument as Boolean)
            } else {
                val firestore = FirebaseFirestore.getInstance((argument as r_2).appName)
                // Kinds 5 and 8 turn the network off and on; any kind not listed falls through to
                // waitForPendingWrites.
                when (kind) {
                    4 -> firestore.clearPersistence()
                    5 -> firestore.setNetworkEnabled(false)
                    8 -> firestore.setNetworkEnabled(true)
                    10 -> firestore.terminate()
                    else -> firestore.waitForPendingWrites()
                }
            }
            // Runs only when the operation returned without throwing, so the reply is either
            // success(null) or error.
            callback.success(null)
        } catch (e: Exception) {
            callback.error(e)
        }
    }
}
