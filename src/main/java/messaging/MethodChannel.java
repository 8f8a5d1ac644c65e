/*
 * Connects a PlatformListener to one channel name: each incoming buffer is decoded into a
 * MethodCall and handed to the listener with a MethodResult. Whatever the listener answers is
 * encoded and sent back through the BinaryReply; codec, name and queue are fixed at construction.
 */
package messaging;

import common.Subscription;
import java.nio.ByteBuffer;
import results.MethodResult;

/** A named channel of method calls over a BinaryMessenger, decoded and answered with its codec. */
public final class MethodChannel {
   private final BinaryMessenger messenger;
   private final String name;
   private final MethodCodecHolder codec;
   private final Subscription queue;

   public MethodChannel(BinaryMessenger messenger, String name, MethodCodecHolder codec, Subscription queue) {
      this.messenger = messenger;
      this.name = name;
      this.codec = codec;
      this.queue = queue;
   }

   public void setHandler(PlatformListener handler) {
      // Null unregisters the name; otherwise the wrapping lambda is registered together with
      // queue.
      messenger.setMessageHandlerWithReply(name, handler == null ? null : (ByteBuffer message, BinaryReply reply) ->
            handler.onMethodCall(codec.decodeMethodCall(message), new MethodResult() {
               @Override
               public void success(Object result) {
                  reply.reply(codec.encodeSuccessEnvelope(result));
               }

               @Override
               public void error(String code, String text, Object details) {
                  reply.reply(codec.encodeErrorEnvelope(code, text, details));
               }

               @Override
               public void notImplemented() {
                  // No envelope here: a null reply buffer is how not implemented differs from
                  // success(null), which encodes as [null].
                  reply.reply(null);
               }
            }), queue);
   }
}
