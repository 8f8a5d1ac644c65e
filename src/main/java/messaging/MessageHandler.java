/*
 * When ByteBufferChannel delivers a message, reply is never null: a missing callback becomes a
 * no-op.
 */
package messaging;

import java.nio.ByteBuffer;

/** Handles a binary message sent to its channel and answers it through reply. */
public interface MessageHandler {
   void onMessage(ByteBuffer message, BinaryReply reply);
}
