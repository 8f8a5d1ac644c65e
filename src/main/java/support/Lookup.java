/*
 * forValue indexes by ordinal: 3 gives MESSAGE_DIGEST, and an index outside 0 to 6 throws.
 */
package support;

/** The security engine types, by index. */
public enum Lookup {
   CIPHER, MAC, SIGNATURE, MESSAGE_DIGEST, KEY_AGREEMENT, KEY_PAIR_GENERATOR, KEY_FACTORY;

   public static Lookup forValue(int index) {
      return values()[index];
   }
}
