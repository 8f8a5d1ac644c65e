/*
 * Each send either logs a skip, when disabled is set, or forwards the entry to the transport,
 * catching every failure.
 */
package events

import android.util.Log
import transport.TransportHub

/** Sends billing log entries through its transport; once setup failed, it only logs that it skips. */
class TransportHolder(@JvmField val kind: Int) {
    @JvmField var transport: TransportHub.Transport? = null
    @JvmField var disabled = false

    fun send(entry: Any?) {
        if (disabled) {
            Log.w("BillingLogger", "Skipping logging since initialization failed.")
            return
        }
        try {
            // transport must be set before the first send unless disabled; if it is null, !!
            // throws and the catch below logs it.
            transport!!.send(entry)
        } catch (e: Throwable) {
            // Catching Throwable means no failed send ever reaches the caller.
            Log.w("BillingLogger", "logging failed.", e)
        }
    }
}
