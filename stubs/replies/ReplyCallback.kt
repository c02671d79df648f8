// Stand-in for the Flutter engine's reply to the Dart side.
package replies

fun interface ReplyCallback {
    fun reply(reply: Any?)
}
