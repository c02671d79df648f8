// Stand-ins for the FlutterFire Storage plugin's task listeners: each sends the Dart side's event
// channel one event for a task snapshot.
package io.flutter.plugins.firebase.storage

import com.google.firebase.storage.v_2
import replies.ReplyCallback

/** Progress listener. */
class s_2(private val events: ReplyCallback) {
    fun a(snapshot: v_2) = events.reply(taskEvent("progress", snapshot))
}

/** Paused listener. */
class t_2(private val events: ReplyCallback) {
    fun a(snapshot: v_2) = events.reply(taskEvent("paused", snapshot))
}

private fun taskEvent(state: String, snapshot: v_2) =
    mapOf("taskState" to state, "bytesTransferred" to snapshot.bytesTransferred, "totalBytes" to snapshot.totalByteCount)
