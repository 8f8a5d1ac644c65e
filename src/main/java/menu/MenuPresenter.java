/*
 * Both fields are final, but the list stays mutable, so whoever holds the presenter changes the
 * cascade in place.
 */
package menu;

import android.os.Handler;
import java.util.ArrayList;

/** A cascade of open menus (outermost first) and the handler that schedules submenu changes. */
public final class MenuPresenter {
   public final Handler handler;
   public final ArrayList<MenuEntry> entries = new ArrayList<>();

   public MenuPresenter(Handler handler) {
      this.handler = handler;
   }
}
