/*
 * Keeps two separate IOException slots: the loader's fatal error, which throwIfFailed rethrows,
 * and the source's own error, which nothing in this class throws.
 */
package loading;

import java.io.IOException;

/** A loading source: its loader's failure and the source's own stored error. */
public final class LoaderState {
   public final Loader loader = new Loader();
   public IOException error;

   public static final class Loader {
      public IOException fatalError;

      /**
       * Throws the same stored exception on every call until fatalError is cleared.
       */
      public void throwIfFailed() throws IOException {
         if (fatalError != null) {
            throw fatalError;
         }
      }
   }
}
