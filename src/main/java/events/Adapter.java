/*
 * Connects an event stream's listen and cancel to a PairHolder: listening makes the sink the
 * holder's primary, and cancelling clears it.
 */
package events;

import billing.logging.PairHolder;
import video.EventChannelHolder;

/** Kind 6: the video event queue's adapter: while Dart listens, the queue sends through its sink. */
public final class Adapter {
   public final int kind;
   private final PairHolder events;

   public Adapter(int kind, PairHolder events) {
      this.kind = kind;
      this.events = events;
   }

   public void onListen(Object arguments, EventChannelHolder sink) {
      events.primary = sink;
      // Runs only after primary is set, so whatever is dispatched here can reach the new sink.
      events.dispatchPendingErrors();
   }

   public void onCancel(Object arguments) {
      events.primary = null;
   }
}
