package albums

/** A photo album. */
class Album(@JvmField val id: String?, @JvmField val name: String?)
