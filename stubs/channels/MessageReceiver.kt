// Stand-in for the Flutter engine's message handler type.
package channels

import replies.ReplyCallback

interface MessageReceiver {
    fun onMessage(message: Any?, reply: ReplyCallback)
}
