/*
 * A fresh empty set, distinct by identity from any empty set a caller builds.
 */
package app.datastore

object KeySets {
    /** Marker set meaning "every key": compared by identity. */
    @JvmField
    val MIGRATE_ALL_KEYS: Set<String> = LinkedHashSet()
}
