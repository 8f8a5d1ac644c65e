/*
 * Static helper sending every message to Android's warning log under one fixed tag.
 */
package source;

import android.util.Log;

public final class Diagnostics {
   public static void warn(String message) {
      Log.w("Diagnostics", message);
   }
}
