/*
 * Smoke run with no assertions: it fails only if a call throws, and the printed lines show how
 * each channel answered.
 */
package ai.mesto.mesto_sport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testing.DartSide;

/** Starts the app; the Dart side calls each channel once and prints the answers. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        long now = System.currentTimeMillis();
        // Flat triples of channel, method and argument, read three at a time below; the steps read
        // spans the last 86,400,000 ms, one day.
        Object[] calls = {"unread_badge", "set", 3, "crash_diagnostics", "pending", null, "thermal", "read", null,
            "health_background", "schedule", null, "install_referrer", "get", null, "phone_steps", "isAvailable", null,
            "utc_steps", "read", Map.of("startMs", now - 86400000L, "beforeMs", now, "endMs", now), "health_connect", "open", null,
            "instagram_story", "capabilities", null, "foreground_push", "initial", null, "ai.mesto.region/store", "storeCountry", null};
        for (int c = 0; c < calls.length; c += 3) {
            // Names without a slash get the shared sport prefix; names with one, like the region
            // store, are used as given.
            String channel = ((String) calls[c]).contains("/") ? (String) calls[c] : "ai.mesto.sport/" + calls[c];
            DartSide a = DartSide.call(app.getFlutterEngine().getDartExecutor(), channel, (String) calls[c + 1], calls[c + 2]);
            // Polls at most 100 rounds of 10 ms real sleep and 100 ms of looper time, so about 1 s
            // real and 10 s simulated.
            for (int i = 0; i < 100 && !a.answered; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Checked in order: no answer, then not implemented, then an error code, else the
            // value.
            System.out.println(channel + " " + calls[c + 1] + " -> " + (!a.answered ? "no answer" : a.notImplemented
                    ? "notImplemented" : a.code != null ? "error " + a.code + ": " + a.message : a.value));
        }
    }
}
