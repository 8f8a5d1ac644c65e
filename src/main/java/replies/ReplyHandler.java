/*
 * Thin forwarder: BasicMessageChannel calls onListen and onCancel, and both pass their arguments
 * to the Adapter unchanged, except that the sink is first wrapped in a new EventChannelHolder.
 */
package replies;

import events.Adapter;
import io.flutter.plugin.common.EventChannel;
import video.EventChannelHolder;

/** Kind 4: the event channel's stream handler; hands the listener's sink (wrapped) to its adapter. */
public final class ReplyHandler {
   public final int kind;
   private final Adapter adapter;

   public ReplyHandler(int kind, Adapter adapter) {
      this.kind = kind;
      this.adapter = adapter;
   }

   public void onListen(Object arguments, EventChannel.EventSink sink) {
      adapter.onListen(arguments, new EventChannelHolder(sink));
   }

   public void onCancel(Object arguments) {
      adapter.onCancel(arguments);
   }
}
