/*
 * Acts as a flow collector that does one of three jobs, chosen by the constructor used: it reads
 * one preference from each Preferences value as a Double, drops leading values while a predicate
 * holds, or re-emits each value inside a given coroutine context. The three fields hold different
 * things in each mode, so emit casts them back by mode. Each cast throws if its field holds
 * another type.
 */
package app.datastore

import androidx.datastore.preferences.core.Preferences
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class FlowOperator : FlowCollector<Any?> {
    val mode: Int
    val source: Any?
    val transform: Any?
    val downstream: Any?

    constructor(source: FlowCollector<Any?>, key: Preferences.Key<*>, prefs: PreferencesStore) {
        mode = 0
        this.source = source
        this.transform = key
        this.downstream = prefs
    }

    /**
     * Here source holds the downstream collector, transform the flag and downstream the predicate;
     * the flag is a Ref, so its state lasts across emits.
     */
    constructor(flag: Ref.BooleanRef, downstream: FlowCollector<Any?>, predicate: suspend (Any?) -> Boolean) {
        mode = 1
        this.source = downstream
        this.transform = flag
        this.downstream = predicate
    }

    constructor(downstream: FlowCollector<Any?>, context: CoroutineContext) {
        mode = 2
        this.source = context
        this.transform = null
        this.downstream = downstream
    }

    override suspend fun emit(value: Any?) {
        when (mode) {
            // Reads one preference and passes it on as a Double.
            0 -> {
                val pref: Preferences.Key<*> = transform as Preferences.Key<*>
                val prefs: Preferences = value as Preferences
                // The decoded value must be a Double or null, or this cast throws.
                val value: Double? = decodePreference(prefs[pref], (downstream as PreferencesStore).converter) as Double?
                (source as FlowCollector<Any?>).emit(value)
            }
            // Skips values while the predicate holds, then passes everything on.
            1 -> {
                val hasEmitted = transform as Ref.BooleanRef
                if (hasEmitted.element) {
                    (source as FlowCollector<Any?>).emit(value)
                    return
                }
                val downstream1 = downstream as suspend (Any?) -> Boolean
                val shouldEmit = downstream1(value)
                // A true result drops the value; with the predicate x < 3, the values 1, 2, 5, 1
                // yield 5 and then 1.
                if (shouldEmit) {
                    return
                }
                hasEmitted.element = true
                (source as FlowCollector<Any?>).emit(value)
            }
            // Emits in the given context; withContext dispatches when its dispatcher differs.
            else -> {
                val context: CoroutineContext = source as CoroutineContext
                val downstream1 = downstream as FlowCollector<Any?>
                withContext(context) { downstream1.emit(value) }
            }
        }
    }
}
