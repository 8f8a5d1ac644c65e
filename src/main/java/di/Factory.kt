/*
 * A supplier with no arguments; Any? means get() may return null.
 */
package di

/** Makes an instance on each get(). */
interface Factory {
    fun get(): Any?
}
