/*
 * DEFAULT is one shared empty instance; Snapshot has no members, and DispatchTask only locks it.
 */
package settings

/** Settings values; two maps with the same entries are equal. */
data class ValueMap(val values: Map<Any?, Any?>) {
    companion object {
        @JvmField val DEFAULT = ValueMap(emptyMap())
    }
}

/** A state whose lock is taken before it is handed on. */
class Snapshot
