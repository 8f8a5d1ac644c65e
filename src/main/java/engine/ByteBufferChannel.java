package engine;

import common.Subscription;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.Executors;
import messaging.BinaryReply;
import messaging.MessageHandler;
import messaging.MethodCodecHolder;

/**
 * The message loop: keeps one handler per channel (with its session, if any); send delivers a
 * message to the channel's handler and passes its reply back. A channel without handler replies null.
 */
public final class ByteBufferChannel {
   private final HashMap<String, MessageHandler> handlers = new HashMap<>();
   private final HashMap<String, Subscription> sessions = new HashMap<>();

   public synchronized void setHandler(String channel, MessageHandler handler, Subscription session) {
      if (handler == null) {
         handlers.remove(channel);
         sessions.remove(channel);
      } else {
         handlers.put(channel, handler);
         sessions.put(channel, session);
      }
   }

   public void send(String channel, ByteBuffer message, BinaryReply callback) {
      MessageHandler handler;
      Subscription session;
      synchronized (this) {
         handler = handlers.get(channel);
         session = sessions.get(channel);
      }
      BinaryReply reply = callback != null ? callback : answer -> { };
      if (handler == null) {
         reply.reply(null);
      } else if (session == null) {
         handler.onMessage(message, reply);
      } else {
         session.executor.execute(() -> handler.onMessage(message, reply));
      }
   }

   /** A new serial session for handlers that should not run on the sender's thread. */
   public Subscription createSession(MethodCodecHolder options) {
      return new Subscription(Executors.newSingleThreadExecutor());
   }
}
