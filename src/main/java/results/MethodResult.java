/*
 * Extends the empty PlatformResult so it can travel through PlatformListener and be cast back
 * here.
 */
package results;

import messaging.PlatformResult;

/** Answers one method call: a value, an error, or not implemented. */
public interface MethodResult extends PlatformResult {
   void success(Object result);

   void error(String code, String message, Object details);

   void notImplemented();
}
