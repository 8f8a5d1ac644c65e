/*
 * The scheduling callback gets the concrete MenuItemImpl, while onMenuItemSelected gets only the
 * MenuItem interface.
 */
package widget;

import android.view.MenuItem;
import menu.MenuBuilder;
import menu.MenuItemImpl;

/** Told when the pointer enters a menu item (schedules its action) and when it leaves (cancels it). */
public interface MenuCallback {
   void onMenuItemScheduled(MenuBuilder menu, MenuItemImpl item);

   void onMenuItemSelected(MenuBuilder menu, MenuItem item);
}
