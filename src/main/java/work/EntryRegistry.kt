/*
 * Creates one Entry per key on demand, so repeated entryFor calls with equal keys return the same
 * instance; entries is public, and listFor scans every value on each call.
 */
package work

import keys.EntryKey

class Entry(@JvmField val key: EntryKey)

/** Entries by key; not thread-safe (callers lock). */
class EntryRegistry {
    @JvmField val entries = HashMap<EntryKey?, Entry>()

    /** The entry for [key], made on first use. */
    fun entryFor(key: EntryKey): Entry = entries.getOrPut(key) { Entry(key) }

    /** The entry for [key] if one was made, else null. */
    fun cachedEntryFor(key: EntryKey?): Entry? = entries[key]

    /** Every entry of [group]. */
    fun listFor(group: String): List<Entry> = entries.values.filter { it.key.group == group }
}
