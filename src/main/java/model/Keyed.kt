/*
 * Nine classes of identical shape, each only holding a nullable Comparable key exposed to Java as
 * a plain field via @JvmField.
 */
package model

class KeyedElement(@JvmField val key: Comparable<*>?)
class KeyedEntry(@JvmField val key: Comparable<*>?)
class KeyedGroup(@JvmField val key: Comparable<*>?)
class KeyedItem(@JvmField val key: Comparable<*>?)
class KeyedNode(@JvmField val key: Comparable<*>?)
class KeyedRecord(@JvmField val key: Comparable<*>?)
class KeyedSlot(@JvmField val key: Comparable<*>?)
class KeyedSpan(@JvmField val key: Comparable<*>?)
class KeyedValue(@JvmField val key: Comparable<*>?)
