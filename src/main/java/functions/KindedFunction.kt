/*
 * apply casts its input to MessageLite and returns its serialized bytes; any other input, null
 * included, fails the cast.
 */
package functions

import com.google.android.gms.internal.play_billing.MessageLite

/** A transformer; kind 24 turns a billing log entry into its wire form. */
class KindedFunction(@JvmField val kind: Int) {
    fun apply(value: Any?): Any? = (value as MessageLite).toByteArray()
}
