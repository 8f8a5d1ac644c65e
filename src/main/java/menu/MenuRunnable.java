/*
 * Keeps the next entry, the item and the menu from construction and acts on them only when run.
 */
package menu;

import app.channels.ChannelHandler;

/** Kind 0: a hovered item's delayed action: closes the next open menu, then opens the item's submenu. */
public final class MenuRunnable implements Runnable {
   private final MenuEntry next;
   private final MenuItemImpl item;
   private final MenuBuilder menu;

   public MenuRunnable(ChannelHandler owner, MenuEntry next, MenuItemImpl item, MenuBuilder menu, int kind) {
      this.next = next;
      this.item = item;
      this.menu = menu;
   }

   @Override
   public void run() {
      // With no next open menu, only the item's submenu opens.
      if (next != null) {
         // Passing false tells the listener that this closes one menu while the cascade stays
         // open.
         next.menu.close(false);
      }
      menu.performItemAction(item);
   }
}
