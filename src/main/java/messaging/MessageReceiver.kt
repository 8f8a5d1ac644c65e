/*
 * Single callback contract: implementers deliver their answer by calling reply rather than
 * returning it.
 */
package messaging

import reply.ReplySink

// Receives a viewport message from Dart and answers it through reply.
interface MessageReceiver {
    fun bindViewport(message: Any?, reply: ReplySink)
}
