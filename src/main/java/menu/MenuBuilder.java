/*
 * Implements Menu by delegation: every Menu method goes straight to a platform menu taken from a
 * PopupMenu, while closing and submenu opening are reported to the MenuListener. close() with no
 * arguments counts as closing all menus; close(false) closes only this one, as MenuRunnable does
 * when it switches submenus. performItemAction only opens submenus, so an item without one does
 * nothing.
 */
package menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

/** A menu whose closing and submenu opening go to its listener; its items live in a platform menu. */
public final class MenuBuilder implements Menu {
   private final Menu items;
   private final MenuListener listener;

   public MenuBuilder(Context context, MenuListener listener) {
      // The anchor View is never attached; the PopupMenu serves only to supply a platform Menu,
      // and this class never shows the popup.
      items = new PopupMenu(context, new View(context)).getMenu();
      this.listener = listener;
   }

   /**
    * The platform menu closes first, and only then is the listener told, with this builder as the
    * closed menu.
    */
   public void close(boolean allMenusAreClosing) {
      items.close();
      listener.onMenuClosed(this, allMenusAreClosing);
   }

   /**
    * Only an item with a submenu leads to a callback; the boolean that onMenuOpened returns is not
    * used here.
    */
   public void performItemAction(MenuItemImpl item) {
      if (item.subMenu != null) {
         listener.onMenuOpened(item.subMenu);
      }
   }

   @Override public void close() { close(true); }
   /**
    * The MenuItem and SubMenu returned here are the platform's own, not MenuItemImpl or
    * MenuBuilder, so closing such a SubMenu does not reach the listener.
    */
   @Override public MenuItem add(CharSequence title) { return items.add(title); }
   @Override public MenuItem add(int titleRes) { return items.add(titleRes); }
   @Override public MenuItem add(int group, int id, int order, CharSequence title) { return items.add(group, id, order, title); }
   @Override public MenuItem add(int group, int id, int order, int titleRes) { return items.add(group, id, order, titleRes); }
   @Override public SubMenu addSubMenu(CharSequence title) { return items.addSubMenu(title); }
   @Override public SubMenu addSubMenu(int titleRes) { return items.addSubMenu(titleRes); }
   @Override public SubMenu addSubMenu(int group, int id, int order, CharSequence title) { return items.addSubMenu(group, id, order, title); }
   @Override public SubMenu addSubMenu(int group, int id, int order, int titleRes) { return items.addSubMenu(group, id, order, titleRes); }
   @Override public int addIntentOptions(int group, int id, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outItems) {
      return items.addIntentOptions(group, id, order, caller, specifics, intent, flags, outItems);
   }
   /**
    * Lookups, removals and shortcuts are answered by the platform menu alone; performShortcut and
    * performIdentifierAction never pass through performItemAction, so they notify no listener.
    */
   @Override public void removeItem(int id) { items.removeItem(id); }
   @Override public void removeGroup(int group) { items.removeGroup(group); }
   @Override public void clear() { items.clear(); }
   @Override public void setGroupCheckable(int group, boolean checkable, boolean exclusive) { items.setGroupCheckable(group, checkable, exclusive); }
   @Override public void setGroupVisible(int group, boolean visible) { items.setGroupVisible(group, visible); }
   @Override public void setGroupEnabled(int group, boolean enabled) { items.setGroupEnabled(group, enabled); }
   @Override public boolean hasVisibleItems() { return items.hasVisibleItems(); }
   @Override public MenuItem findItem(int id) { return items.findItem(id); }
   @Override public int size() { return items.size(); }
   @Override public MenuItem getItem(int index) { return items.getItem(index); }
   @Override public boolean performShortcut(int keyCode, KeyEvent event, int flags) { return items.performShortcut(keyCode, event, flags); }
   @Override public boolean isShortcutKey(int keyCode, KeyEvent event) { return items.isShortcutKey(keyCode, event); }
   @Override public boolean performIdentifierAction(int id, int flags) { return items.performIdentifierAction(id, flags); }
   @Override public void setQwertyMode(boolean isQwerty) { items.setQwertyMode(isQwerty); }
}
