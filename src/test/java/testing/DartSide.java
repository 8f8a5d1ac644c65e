/*
 * Answers one Flutter method call on a test channel: call sends the method through a new
 * MethodChannel, which uses the standard codec, and the returned object fills in as the reply
 * arrives. answered turns true on any reply, and the other fields say which kind it was.
 */
package testing;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/** Plays the Dart side of one method call and keeps its answer. */
public final class DartSide implements MethodChannel.Result {
    public boolean answered;
    public boolean notImplemented;
    public Object value;
    public String code;
    public String message;

    /**
     * The fields change only when the messenger delivers a reply, which may come after call
     * returns.
     */
    public static DartSide call(BinaryMessenger messenger, String channel, String method, Object arguments) {
        DartSide answer = new DartSide();
        new MethodChannel(messenger, channel).invokeMethod(method, arguments, answer);
        return answer;
    }

    @Override public void success(Object result) { answered = true; value = result; }

    /**
     * errorDetails is not kept and value stays null.
     */
    @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
        answered = true; code = errorCode; message = errorMessage;
    }

    @Override public void notImplemented() { answered = true; notImplemented = true; }
}
