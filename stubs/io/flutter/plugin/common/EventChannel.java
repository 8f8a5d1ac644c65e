// Stand-in for Flutter's EventChannel (io.flutter is not served): only the sink that receives events.
package io.flutter.plugin.common;

public final class EventChannel {
    private EventChannel() {}

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
