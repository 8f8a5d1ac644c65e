package y6

/** A photo album: id a, name b. */
class e_2(@JvmField val a: String?, @JvmField val b: String?)
