/*
 * As a fun interface it can be written as a Kotlin lambda; its result may be null.
 */
package inject

/** Supplies an instance on each get(). */
fun interface InstanceProvider {
    fun get(): Any?
}
