package diagnostics

object Diagnostics {
    /** The label cut to the 127 characters that a trace section name may hold. */
    fun sectionName(label: String): String = label.take(127)
}
