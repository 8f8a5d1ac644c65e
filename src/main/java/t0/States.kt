package t0

// DataStore's cached states, each read at version a.
sealed class q0_2(@JvmField val a: Int)

class i0_2 : q0_2(-1)

class d_2(@JvmField val b: Any?, a: Int) : q0_2(a)

class k0_2(@JvmField val b: Throwable, a: Int) : q0_2(a)

class r0_2 : q0_2(Int.MAX_VALUE)
