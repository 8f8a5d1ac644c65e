/*
 * Marker interfaces Outcome and Listener, plus a callback whose one method takes an Outcome.
 */
package callbacks

/** A finished piece of work. */
interface Outcome

/** A listener kept in a listeners.ListenerSet. */
interface Listener

/** Told when work completes. */
interface CompletionCallback {
    fun removeListener(keyRequest: Outcome)
}
