// Stand-in for the Flutter engine's DartExecutor (io.flutter is not served): the engine's messenger,
// one handler per channel. There is no Dart VM: executeDartEntrypoint hands the entrypoint to the
// DartProgram set by the caller (a test or the start example), which then acts as the Dart side.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    public static DartProgram program;
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        BinaryReply reply = callback != null ? callback : r -> {};
        if (handler == null) reply.reply(null);
        else handler.onMessage(message, reply);
    }

    /** The engine is destroyed: no channel answers any more. */
    public void onDetachedFromJNI() {
        handlers.clear();
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> args) {
        // Runs the program on every call, and does nothing while program is null; Flutter's
        // executor ignores calls once running.
        if (program != null) program.run(this, entrypoint, args);
    }

    public interface DartProgram {
        void run(DartExecutor messenger, DartEntrypoint entrypoint, List<String> args);
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
