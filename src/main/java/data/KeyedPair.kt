/*
 * Wraps one nullable comparable key, exposed to Java as a plain field.
 */
package data

class KeyedPair(@JvmField val key: Comparable<*>?)
