// Stand-in for the Flutter engine's binary messenger: the channel host that carries method calls and
// messages from the Dart side to the handler registered on each channel. A channel with no handler
// answers null.
package r0

import channels.CallHandler
import channels.ChannelCall
import channels.MessageReceiver
import replies.ReplyCallback
import results.ChannelResult
import java.util.concurrent.ConcurrentHashMap

/**
 * Handlers run on whichever thread calls invokeMethod or send, while Flutter by default delivers
 * platform-channel calls to handlers on the platform thread.
 */
class m_2 {
    private val registrations = ConcurrentHashMap<String, n_2>()

    fun setCallHandler(channel: String, handler: CallHandler): n_2 = register(n_2(channel, handler))

    fun setMessageReceiver(channel: String, receiver: MessageReceiver): n_2 = register(n_2(channel, receiver))

    private fun register(entry: n_2): n_2 {
        registrations[entry.channel] = entry
        return entry
    }

    /** Drops the registration, unless another has taken its channel since. */
    fun b(entry: n_2) {
        registrations.remove(entry.channel, entry)
    }

    /** The Dart side invokes a method on a channel. */
    fun invokeMethod(channel: String, call: ChannelCall, reply: ReplyCallback) {
        val handler = registrations[channel]?.handler as? CallHandler ?: return reply.reply(null)
        handler.onMethodCall(call, ChannelResult(reply))
    }

    /** The Dart side sends a message on a channel. */
    fun send(channel: String, message: Any?, reply: ReplyCallback) {
        val receiver = registrations[channel]?.handler as? MessageReceiver ?: return reply.reply(null)
        receiver.onMessage(message, reply)
    }
}
