/*
 * Robolectric tests of app startup: the launch intent's push payload reaches Dart once through the
 * foreground_push initial call and is later replaced by a new intent's payload. The
 * health-permissions rationale screen must open its policy link and close.
 */
package ai.mesto.mesto_sport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ai.mesto.sport.R;
import android.app.NotificationManager;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import testing.DartSide;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Puts payload under the extra key the app reads push payloads from.
     */
    static Intent push(String payload) {
        return new Intent().putExtra("sport.foreground.push", payload);
    }

    @Test
    public void launchPayloadOnceThenNewestIntent() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, push("{1}")).setup();
        assertNotNull(app.get().getSystemService(NotificationManager.class).getNotificationChannel("sport_messages"));
        // Three rounds: the first reads {1} from the launch intent, the second null because it was
        // already taken, the third {2} after newIntent delivers it.
        for (String payload : new String[] {"{1}", null, "{2}"}) {
            if ("{2}".equals(payload)) app.newIntent(push(payload));
            assertEquals(payload, DartSide.call(app.get().getFlutterEngine().getDartExecutor(), "ai.mesto.sport/foreground_push", "initial", null).value);
        }
    }

    @Test
    public void rationaleOpensPolicyAndCloses() {
        HealthPermissionsRationaleActivity a = Robolectric.buildActivity(HealthPermissionsRationaleActivity.class).setup().get();
        a.findViewById(R.id.privacy_policy).performClick();
        assertEquals("https://company.example/privacy-policy", shadowOf(a).getNextStartedActivity().getDataString());
        // From here intents nothing resolves fail, so the second click has nothing to open; the
        // test requires it to start nothing and not throw.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.privacy_policy).performClick();
        a.findViewById(R.id.close).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
