/*
 * A single-method callback, so lambdas fit; ByteBufferChannel passes null here when a channel has
 * no handler.
 */
package messaging;

import java.nio.ByteBuffer;

/** Receives the reply to a binary message; null means no reply (no handler or not implemented). */
public interface BinaryReply {
   void reply(ByteBuffer reply);
}
