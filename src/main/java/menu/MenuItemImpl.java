/*
 * Holds only the submenu; MenuBuilder.performItemAction opens it when it is set.
 */
package menu;

/** A menu item; subMenu is null when the item opens none. */
public final class MenuItemImpl {
   public final MenuBuilder subMenu;

   public MenuItemImpl(MenuBuilder subMenu) {
      this.subMenu = subMenu;
   }
}
