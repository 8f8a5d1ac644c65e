/*
 * Implements BinaryMessenger by passing each of its five calls, with the same arguments, to one
 * messenger built in the constructor around the given ByteBufferChannel. It keeps no state and
 * makes no checks of its own, so replies, null handling and threading are those of the wrapped
 * messenger.
 */
package engine;

import app.channels.ChannelHandler;
import common.Subscription;
import java.nio.ByteBuffer;
import messaging.BinaryMessenger;
import messaging.BinaryReply;
import messaging.MessageHandler;
import messaging.MethodCodecHolder;

/** The engine's messenger: a BinaryMessenger over a ByteBufferChannel (through ChannelHandler's delegation). */
public final class Executor implements BinaryMessenger {
   private final BinaryMessenger messenger;

   public Executor(ByteBufferChannel channel) {
      // Built once; every method below goes to this same instance.
      messenger = new ChannelHandler(23, channel);
   }

   @Override
   public void sendBinaryMessage(String channel, ByteBuffer message, BinaryReply callback) {
      messenger.sendBinaryMessage(channel, message, callback);
   }

   @Override
   public void sendBinaryMessageNoReply(String channel, ByteBuffer message) {
      messenger.sendBinaryMessageNoReply(channel, message);
   }

   @Override
   public void setMessageHandler(String channel, MessageHandler handler) {
      messenger.setMessageHandler(channel, handler);
   }

   @Override
   public void setMessageHandlerWithReply(String channel, MessageHandler handler, Subscription replySession) {
      messenger.setMessageHandlerWithReply(channel, handler, replySession);
   }

   /**
    * Sessions come from the wrapped messenger; this class keeps none of its own.
    */
   @Override
   public Subscription createChannelSession(MethodCodecHolder options) {
      return messenger.createChannelSession(options);
   }
}
