// Stand-in for Play Billing's internal log protos and logger (obfuscated play_billing classes, not served under these names): protobuf-lite style messages with copy-on-write builders.
package com.google.android.gms.internal.play_billing

import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/** A message value; builders copy it before their first change, so a built message never changes. */
abstract class MessageLite : Cloneable, Serializable {
    /** The wire form (Java serialization stands in for the proto encoding). */
    fun toByteArray(): ByteArray =
        ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(this) } }.toByteArray()

    /** b() copies the message once before changes; a() builds it (a later change copies again). */
    open class Builder<M : MessageLite>(@JvmField var s: M) {
        private var copied = false

        @Suppress("UNCHECKED_CAST")
        fun b() {
            if (!copied) {
                s = s.clone() as M
                copied = true
            }
        }

        fun a(): M {
            copied = false
            return s
        }
    }

    public override fun clone(): Any = super.clone()
}

/** Base details of every log entry. */
class f2_2 : MessageLite() {
    @JvmField var statusCode = 0
    @JvmField var result = 0L

    fun g(): Any = e2_2(this)

    companion object {
        @JvmStatic fun p(m: f2_2, statusCode: Int) { m.statusCode = statusCode }
        @JvmStatic fun r(m: f2_2, result: Long) { m.result = result }
    }
}

class e2_2(m: f2_2) : MessageLite.Builder<f2_2>(m)

/** A billing call event with its serialization details. */
class u1_2 : MessageLite() {
    @JvmField var details = k2_2()

    fun g(): Any = t1_2(this)
    fun o(): k2_2 = details

    companion object {
        @JvmStatic fun r(m: u1_2, details: k2_2) { m.details = details }
    }
}

class t1_2(m: u1_2) : MessageLite.Builder<u1_2>(m)

class k2_2 : MessageLite() {
    @JvmField var serializeEmptyValues = false

    fun g(): Any = i2_2(this)

    companion object {
        @JvmStatic fun n(m: k2_2, value: Boolean) { m.serializeEmptyValues = value }
    }
}

class i2_2(m: k2_2) : MessageLite.Builder<k2_2>(m)

/** Response, details, submission and client events. */
class x1_2 : MessageLite()
class b2_2 : MessageLite()
class p2_2 : MessageLite()
class q2_2 : MessageLite()

/** One log entry: base details plus the single event it carries. */
class m2_2 : MessageLite() {
    @JvmField var base: f2_2? = null
    @JvmField var event: MessageLite? = null

    class Builder(m: m2_2) : MessageLite.Builder<m2_2>(m) {
        fun c(base: f2_2?) {
            b()
            s.base = base
        }
    }

    companion object {
        @JvmStatic fun t() = Builder(m2_2())
        @JvmStatic fun n(m: m2_2, event: u1_2?) { m.event = event }
        @JvmStatic fun o(m: m2_2, event: x1_2?) { m.event = event }
        @JvmStatic fun p(m: m2_2, event: b2_2?) { m.event = event }
        @JvmStatic fun r(m: m2_2, event: p2_2?) { m.event = event }
        @JvmStatic fun s(m: m2_2, event: q2_2?) { m.event = event }
    }
}

/** The billing library's warning log. */
object u_2 {
    @JvmStatic fun f(tag: String, message: String, e: Throwable?) {
        Log.w(tag, message, e)
    }
}
