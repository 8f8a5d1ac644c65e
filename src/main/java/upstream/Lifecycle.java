/*
 * drain declares no checked exceptions, so any failure it rethrows is unchecked.
 */
package upstream;

/** Rethrows a loading failure, if any. */
public interface Lifecycle {
   void drain();
}
