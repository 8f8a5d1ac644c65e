/*
 * dispatch takes Any?, so each event decides which listener type it expects.
 */
package util

// An event that tells one listener of itself.
interface ListenerEvent {
    fun dispatch(listener: Any?)
}
