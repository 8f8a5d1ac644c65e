/*
 * Checks the store channel without a store: storeCountry answers null once the main looper runs,
 * and purchase is not implemented.
 */
package app.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ai.mesto.mesto_sport.MainActivity;
import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testing.DartSide;

@RunWith(RobolectricTestRunner.class)
public class BillingPluginTest {
    @Test
    public void storeCountryIsNullWithoutAStore() {
        BinaryMessenger dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        DartSide country = DartSide.call(dart, "ai.mesto.region/store", "storeCountry", null);
        // Runs queued main-looper work so the storeCountry answer arrives before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(country.answered);
        assertNull(country.value);
        // Checked without idling, so this answer must come back synchronously.
        assertTrue(DartSide.call(dart, "ai.mesto.region/store", "purchase", null).notImplemented);
    }
}
