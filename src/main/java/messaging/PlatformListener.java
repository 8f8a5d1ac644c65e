/*
 * MethodChannel.setHandler passes a MethodResult as result, so implementations may cast it.
 */
package messaging;

/** Handles the method calls of one method channel. */
public interface PlatformListener {
   void onMethodCall(MethodCall call, PlatformResult result);
}
