/*
 * Forwards the panel-closed event to whatever callback the window has when the menu closes; when
 * no callback is set, nothing is told.
 */
package appbar;

import android.view.Menu;
import android.view.Window;

/** The toolbar's action bar: tells the window's callback when its menu panel (feature 108) closes. */
public final class ToolbarWrapper {
   public final Window window;

   public ToolbarWrapper(Window window) {
      this.window = window;
   }

   public void onPanelClosed(Menu menu) {
      Window.Callback callback = window.getCallback();
      if (callback != null) {
         callback.onPanelClosed(108, menu);
      }
   }
}
