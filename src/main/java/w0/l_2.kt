package w0

object l_2 {
    /** Marker set meaning "every key": compared by identity. */
    @JvmField
    val a: Set<String> = LinkedHashSet()
}
