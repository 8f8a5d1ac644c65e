package common

/** A value that only carries its kind (e.g. 18/19 the event store's two clocks). */
class KindedInstance(@JvmField val kind: Int)
