/*
 * An empty ArrayList of objects; the capacity only presizes its backing array, so size() starts at
 * zero.
 */
package collections;

import java.util.ArrayList;

/** A growable buffer of values with an initial capacity. */
public final class Buffer extends ArrayList<Object> {
   public Buffer(int capacity) {
      super(capacity);
   }
}
