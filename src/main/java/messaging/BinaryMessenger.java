/*
 * setMessageHandler registers without a session; setMessageHandlerWithReply takes one, such as a
 * session from createChannelSession. The NoReply send takes no callback, so its sender cannot see
 * any answer.
 */
package messaging;

import common.Subscription;
import java.nio.ByteBuffer;

/** Sends binary messages to named channels and keeps the handler of each channel. */
public interface BinaryMessenger {
   void sendBinaryMessage(String channel, ByteBuffer message, BinaryReply callback);

   void sendBinaryMessageNoReply(String channel, ByteBuffer message);

   void setMessageHandler(String channel, MessageHandler handler);

   void setMessageHandlerWithReply(String channel, MessageHandler handler, Subscription replySession);

   Subscription createChannelSession(MethodCodecHolder options);
}
