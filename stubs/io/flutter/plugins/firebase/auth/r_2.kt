// Stand-in for the FlutterFire plugins' answer to one host-API message: the reply to the Dart side.
package io.flutter.plugins.firebase.auth

import com.google.firebase.firestore.FirebaseFirestoreException
import replies.ReplyCallback

class r_2(
    private val wrapped: ArrayList<Any?>,
    private val reply: ReplyCallback,
    @JvmField val kind: Int,
) {
    fun success(value: Any?) {
        wrapped.add(0, value)
        reply.reply(wrapped)
    }

    /** Answers [code, message, null]; the code is Firestore's own, or the exception's class. */
    fun error(e: Throwable) {
        val code = (e as? FirebaseFirestoreException)?.code ?: e.javaClass.simpleName
        reply.reply(arrayListOf(code, e.message, null))
    }
}
