// Stand-in for the Flutter engine's method-call handler type.
package channels

interface CallHandler {
    fun onMethodCall(call: ChannelCall, result: CallResult)
}
