package t0

// DataStore's cached states, each with the version (a) it was read at.
sealed class q0_2(@JvmField val a: Int)

/** Not read yet. */
class i0_2 : q0_2(-1)

/** Read data b. */
class d_2(@JvmField val b: Any?, a: Int) : q0_2(a)

/** The read failed with b. */
class k0_2(@JvmField val b: Throwable, a: Int) : q0_2(a)

/** The store is closed. */
class r0_2 : q0_2(Int.MAX_VALUE)
