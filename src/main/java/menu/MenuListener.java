/*
 * MenuBuilder calls onMenuClosed from close and onMenuOpened from performItemAction.
 */
package menu;

/** Told when a menu closes and when a submenu opens. */
public interface MenuListener {
   void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing);

   boolean onMenuOpened(MenuBuilder menu);
}
