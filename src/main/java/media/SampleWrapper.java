/*
 * A null trackGroups means unprepared, and assertPrepared then throws IllegalStateException;
 * setting the field is the only way to prepare it.
 */
package media;

import source.FrameData;
import source.TrackArray;

/** One sample stream of a period; prepared once its track groups are set. */
public final class SampleWrapper implements FrameData {
   public TrackArray trackGroups;

   public void assertPrepared() {
      if (trackGroups == null) {
         throw new IllegalStateException("SampleWrapper is not prepared");
      }
   }
}
