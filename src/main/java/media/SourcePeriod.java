/*
 * pendingCount starts at the wrapper count, so with no wrappers it starts at zero. The varargs
 * array is stored, not copied, so later changes to an array passed explicitly show through
 * wrappers. Both callback methods receive the period itself.
 */
package media;

import source.TrackArray;

/** An HLS period: prepared (tracks set, callback told) once each of its wrappers has prepared. */
public final class SourcePeriod {
   public final Callback callback;
   public final SampleWrapper[] wrappers;
   public int pendingCount;
   public TrackArray tracks;

   public SourcePeriod(Callback callback, SampleWrapper... wrappers) {
      this.callback = callback;
      this.wrappers = wrappers;
      pendingCount = wrappers.length;
   }

   public interface Callback {
      void onPrepared(SourcePeriod period);

      void onContinueLoading(SourcePeriod period);
   }
}
