// Stand-in for the Flutter engine's method call: a method name and its arguments from the Dart side.
package channels

class ChannelCall(val method: String, val arguments: Map<String, Any?>?) {
    fun argument(key: String): Any? = arguments?.get(key)
}
