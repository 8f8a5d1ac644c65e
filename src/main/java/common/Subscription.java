/*
 * Holds only the executor it is given; ByteBufferChannel runs a channel's handler on it rather
 * than on the sender's thread.
 */
package common;

import java.util.concurrent.Executor;

/** A channel session: the handlers registered with it receive their messages on its serial executor. */
public final class Subscription {
   public final Executor executor;

   public Subscription(Executor executor) {
      this.executor = executor;
   }
}
