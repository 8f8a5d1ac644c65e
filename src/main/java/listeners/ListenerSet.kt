/*
 * Both fields are public, and a HashSet is not thread-safe, so iteration needs the lock as well.
 */
package listeners

import callbacks.Listener

/** Listeners, changed only under [lock]. */
class ListenerSet {
    @JvmField val lock = Any()
    @JvmField val listeners = HashSet<Listener>()
}
