/*
 * Bridges a ReplyHandler to Dart's stream protocol: each incoming message is decoded into a
 * MethodCall, listen and cancel are forwarded, and each recognized call is then acknowledged. The
 * sink given to onListen pushes later events as new outgoing messages on the same channel name,
 * not as replies, so it keeps working after the acknowledgement.
 */
package pigeon;

import io.flutter.plugin.common.EventChannel;
import messaging.BinaryMessenger;
import messaging.MethodCall;
import messaging.MethodCodecHolder;
import replies.ReplyHandler;

/**
 * A Pigeon event channel: Dart's "listen" and "cancel" calls go to the stream handler; while
 * listening, events and errors go back to Dart as success and error envelopes, the end as null.
 */
public final class BasicMessageChannel {
   private final BinaryMessenger messenger;
   private final String name;
   private final MethodCodecHolder codec;

   public BasicMessageChannel(BinaryMessenger messenger, String name, MethodCodecHolder codec, int kind) {
      this.messenger = messenger;
      this.name = name;
      this.codec = codec;
   }

   public void setMessageHandler(ReplyHandler handler) {
      messenger.setMessageHandler(name, (message, reply) -> {
         MethodCall call = codec.decodeMethodCall(message);
         if (call.method.equals("listen")) {
            handler.onListen(call.arguments, new EventChannel.EventSink() {
               @Override
               public void success(Object event) {
                  messenger.sendBinaryMessageNoReply(name, codec.encodeSuccessEnvelope(event));
               }

               @Override
               public void error(String code, String text, Object details) {
                  messenger.sendBinaryMessageNoReply(name, codec.encodeErrorEnvelope(code, text, details));
               }

               @Override
               public void endOfStream() {
                  messenger.sendBinaryMessageNoReply(name, null);
               }
            });
         } else if (call.method.equals("cancel")) {
            handler.onCancel(call.arguments);
         } else {
            // Any other method gets a null reply, the not-implemented answer, and skips the
            // acknowledgement below.
            reply.reply(null);
            return;
         }
         // Reached after onListen or onCancel returns, so the acknowledgement follows any events
         // sent synchronously inside onListen.
         reply.reply(codec.encodeSuccessEnvelope(null));
      });
   }
}
