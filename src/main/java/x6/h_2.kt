package x6

object h_2 {
    @JvmField
    val a = Regex("[0-9]+")
}
