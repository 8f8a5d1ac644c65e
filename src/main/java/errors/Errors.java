/*
 * Static helpers that always throw GeneralSecurityException, so a failing check ends in one call;
 * the private constructor prevents instances.
 */
package errors;

import java.security.GeneralSecurityException;

public final class Errors {
   private Errors() {}

   public static void fail(String message) throws GeneralSecurityException {
      throw new GeneralSecurityException(message);
   }

   /** Throws with message followed by the value. */
   public static void failFor(Object value, String message) throws GeneralSecurityException {
      // The value's string form is appended with no separator, e.g. ("bad size: ", 5) gives "bad
      // size: 5"; a null value appends "null".
      throw new GeneralSecurityException(message + value);
   }
}
