// Stand-in for Flutter's MethodChannel (io.flutter is not served). The platform side registers a
// handler; the Dart side (a test or the start example) calls invokeMethod and reads the answer.
// A reply travels as {value} (success), {code, message, details} (error) or null (not implemented).
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override public void success(Object result) { reply.reply(new Object[] {result}); }

                    @Override public void error(String code, String message, Object details) {
                        reply.reply(new Object[] {code, message, details});
                    }

                    @Override public void notImplemented() { reply.reply(null); }
                }));
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), reply -> {
            if (callback == null) return;
            Object[] answer = (Object[]) reply;
            if (answer == null) callback.notImplemented();
            else if (answer.length == 1) callback.success(answer[0]);
            else callback.error((String) answer[0], (String) answer[1], answer[2]);
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
