// Stand-in for the Flutter engine's result of one method call: success answers the caller a
// one-element list holding the value, notImplemented answers null, so the two can be told apart.
package results

import channels.CallResult
import replies.ReplyCallback

/**
 * Flutter's result also offers error(code, message, details); this class has no error path.
 */
class ChannelResult(private val reply: ReplyCallback) : CallResult {
    fun success(value: Any?) = reply.reply(listOf(value))

    fun notImplemented() = reply.reply(null)
}
