package encoding

/** A payload encoding, named (e.g. "proto"). */
data class Encoding(val name: String)
