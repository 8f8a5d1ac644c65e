package attribution

/** One map attribution entry; KindComparator ranks it by its url. */
class AttributionLink(@JvmField val url: String)
