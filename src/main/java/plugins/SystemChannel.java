/*
 * Fire-and-forget: send encodes the message with the codec given at construction and posts it
 * under the channel name without waiting for or reading any reply.
 */
package plugins;

import common.Subscription;
import messaging.BinaryMessenger;
import messaging.MessageCodec;

/** The flutter/system message channel: sends system messages (e.g. memory pressure) to Dart. */
public final class SystemChannel {
   private final BinaryMessenger messenger;
   private final String name;
   private final MessageCodec codec;

   public SystemChannel(BinaryMessenger messenger, String name, MessageCodec codec, Subscription queue) {
      this.messenger = messenger;
      this.name = name;
      this.codec = codec;
   }

   public void send(Object message) {
      messenger.sendBinaryMessageNoReply(name, codec.encodeMessage(message));
   }
}
