/*
 * Joins three parts with the int in decimal: ("id", 7, "!") gives "id7!".
 */
package strings;

public final class Strings {
   public static String concat(String prefix, int value, String suffix) {
      return prefix + value + suffix;
   }
}
