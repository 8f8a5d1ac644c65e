/*
 * A PlatformListener that ignores the call's method and arguments and replies success(null) every
 * time. It casts result to MethodResult, so a result of any other type throws ClassCastException.
 */
package handlers;

import messaging.MethodCall;
import messaging.PlatformListener;
import messaging.PlatformResult;
import results.MethodResult;

/** Kind 15: the flutter/navigation handler; the platform acts on none of its calls and answers each with null. */
public final class ConfigHolder implements PlatformListener {
   public final int kind;

   public ConfigHolder(int kind) {
      this.kind = kind;
   }

   @Override
   public void onMethodCall(MethodCall call, PlatformResult result) {
      ((MethodResult) result).success(null);
   }
}
