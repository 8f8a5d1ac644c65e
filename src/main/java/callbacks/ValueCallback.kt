/*
 * A single-method callback that receives one value, which may be null.
 */
package callbacks

interface ValueCallback {
    fun deliver(value: Any?)
}
