/*
 * A two-argument callback with no result, so any pair of values can be handed over.
 */
package common;

/** Takes two values (e.g. a service client and the task source its call completes). */
public interface Sink {
   void accept(Object o, Object o1);
}
