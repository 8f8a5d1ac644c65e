/*
 * Wraps one MenuBuilder; MenuRunnable closes the wrapped menu through it.
 */
package menu;

/** One open menu of a cascade. */
public final class MenuEntry {
   public final MenuBuilder menu;

   public MenuEntry(MenuBuilder menu) {
      this.menu = menu;
   }
}
