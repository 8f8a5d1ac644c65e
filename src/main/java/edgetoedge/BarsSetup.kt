/*
 * setUp lets the window draw edge to edge and sets each bar's icon shade from the dark flags the
 * caller has already worked out.
 */
package edgetoedge

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Lays the window out behind the system bars; each bar's icons are light on a dark bar, dark on a light one. */
class BarsSetup {
    fun setUp(
        statusBarStyle: BarStyle,
        navigationBarStyle: BarStyle,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean,
    ) {
        // With false, content extends under the status and navigation bars, so the app's own views
        // must handle the insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, view)
        // A light appearance means dark icons, so a dark bar (true) yields false here and gets
        // light icons; the navigation bar follows the same rule.
        controller.isAppearanceLightStatusBars = !statusBarIsDark
        controller.isAppearanceLightNavigationBars = !navigationBarIsDark
    }
}
