/*
 * Process-wide registry that records events rather than delivering them: factoryFor gives a
 * Backend per destination, newTransport gives a named Transport, and send transforms each event
 * and appends it to that destination's list, which sentTo reads back. initialize must run before
 * instance.
 */
package transport

import android.content.Context
import destinations.Destinations
import encoding.Encoding
import functions.KindedFunction

/** The process's event transport (initialize once); it keeps what was sent to each destination, oldest first. */
class TransportHub private constructor(@JvmField val context: Context) {
    private val sent = HashMap<Destinations, MutableList<Sent>>()

    data class Sent(val transport: String, val encoding: Encoding, val payload: Any?)

    fun factoryFor(destination: Destinations) = Backend(destination)

    /**
     * Returns a copy made under the lock, empty for a destination never sent to.
     */
    fun sentTo(destination: Destinations): List<Sent> = synchronized(sent) { sent[destination].orEmpty().toList() }

    inner class Backend(private val destination: Destinations) {
        fun newTransport(name: String, encoding: Encoding, transformer: KindedFunction) =
            Transport(destination, name, encoding, transformer)
    }

    /** Transforms each event and hands it to its destination. */
    inner class Transport(
        private val destination: Destinations,
        private val name: String,
        private val encoding: Encoding,
        private val transformer: KindedFunction,
    ) {
        fun send(event: Any?) {
            // The transformer runs outside the lock, so only the append is serialized.
            val item = Sent(name, encoding, transformer.apply(event))
            synchronized(sent) { sent.getOrPut(destination) { ArrayList() }.add(item) }
        }
    }

    companion object {
        @Volatile
        private var hub: TransportHub? = null

        @JvmStatic
        fun initialize(context: Context) {
            // Keeps the application context; once hub is set, later calls do nothing.
            synchronized(this) { if (hub == null) hub = TransportHub(context.applicationContext) }
        }

        @JvmStatic
        fun instance(): TransportHub = hub ?: throw IllegalStateException("TransportHub is not initialized")
    }
}
