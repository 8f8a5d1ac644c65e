/*
 * Three maps, all guarded by the instance lock, route the messages; handlers and sessions are
 * always written and removed together, so a channel's session matches its current handler. Both
 * send methods copy the entry they need while holding the lock and call deliver after releasing
 * it, so no lock is held while a handler runs. deliver then chooses how a message is handled:
 * answered null, handled on the calling thread, or handed to the session's executor.
 */
package engine;

import common.Subscription;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.Executors;
import messaging.BinaryReply;
import messaging.MessageHandler;
import messaging.MethodCodecHolder;

/**
 * The message loop, with the two directions kept apart. The platform keeps one handler per channel
 * (with its session, if any) and sends to the Dart side's receiver for that name; the Dart side (the
 * caller's part) keeps one receiver per channel and sends to the platform's handler. A message to a
 * name with no handler or receiver is answered null.
 */
public final class ByteBufferChannel {
   private final HashMap<String, MessageHandler> handlers = new HashMap<>();
   /**
    * Null for a channel whose handler was set without a session; that handler then runs on the
    * sender's thread.
    */
   private final HashMap<String, Subscription> sessions = new HashMap<>();
   private final HashMap<String, MessageHandler> dartReceivers = new HashMap<>();

   /**
    * A null handler drops both entries; a non-null one replaces the old handler and its session,
    * and a null session is stored as such.
    */
   public synchronized void setHandler(String channel, MessageHandler handler, Subscription session) {
      if (handler == null) {
         handlers.remove(channel);
         sessions.remove(channel);
      } else {
         handlers.put(channel, handler);
         sessions.put(channel, session);
      }
   }

   /** The platform's message to the Dart side's receiver for the channel. */
   public void send(String channel, ByteBuffer message, BinaryReply callback) {
      MessageHandler receiver;
      synchronized (this) {
         receiver = dartReceivers.get(channel);
      }
      deliver(receiver, null, message, callback);
   }

   /** The Dart side's receiver for what the platform sends on the channel (null removes it). */
   public synchronized void setDartReceiver(String channel, MessageHandler receiver) {
      if (receiver == null) {
         dartReceivers.remove(channel);
      } else {
         dartReceivers.put(channel, receiver);
      }
   }

   /** The Dart side's message to the platform's handler for the channel; its reply is passed back. */
   public void sendFromDart(String channel, ByteBuffer message, BinaryReply callback) {
      MessageHandler handler;
      Subscription session;
      synchronized (this) {
         handler = handlers.get(channel);
         session = sessions.get(channel);
      }
      deliver(handler, session, message, callback);
   }

   private static void deliver(MessageHandler handler, Subscription session, ByteBuffer message, BinaryReply callback) {
      // A missing callback becomes a no-op, so handlers may always call reply without checking for
      // null.
      BinaryReply reply = callback != null ? callback : answer -> { };
      if (handler == null) {
         reply.reply(null);
      } else if (session == null) {
         handler.onMessage(message, reply);
      } else {
         // The send returns before the handler runs; with sessions from createSession, whose
         // executors have a single thread, messages on one session run one at a time in submission
         // order.
         session.executor.execute(() -> handler.onMessage(message, reply));
      }
   }

   /** A new serial session for handlers that should not run on the sender's thread. */
   public Subscription createSession(MethodCodecHolder options) {
      // Each call builds its own single-thread executor, so handlers on different sessions may run
      // in parallel with each other.
      return new Subscription(Executors.newSingleThreadExecutor());
   }
}
