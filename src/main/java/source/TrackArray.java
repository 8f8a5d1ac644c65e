/*
 * Wraps the varargs array; get throws ArrayIndexOutOfBoundsException for indexes outside 0 to
 * length − 1.
 */
package source;

import format.Track;

/** An immutable array of tracks. */
public final class TrackArray {
   public final int length;
   private final Track[] tracks;

   public TrackArray(Track... tracks) {
      this.tracks = tracks;
      length = tracks.length;
   }

   public Track get(int index) {
      return tracks[index];
   }
}
