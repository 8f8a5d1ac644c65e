/*
 * run casts arg to Snapshot and target to PairHolder with a LooperHost secondary.
 */
package tasks

import billing.logging.PairHolder
import looper.LooperHost
import settings.Snapshot

/** Kind 19: on the handler, takes the state's lock and hands it to the holder's LooperHost. */
class DispatchTask(@JvmField val kind: Int, private val target: Any, private val arg: Any?) : Runnable {
    override fun run() {
        val state = arg as Snapshot
        // Empty block: it only waits for any current holder to release the state's lock.
        synchronized(state) {}
        ((target as PairHolder).secondary as LooperHost).onUpdate(state)
    }
}
