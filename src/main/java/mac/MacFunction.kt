/*
 * @Throws makes GeneralSecurityException a checked exception that Java callers must handle.
 */
package mac

/** A MAC of [outputLength] bytes over a message. */
interface MacFunction {
    @Throws(java.security.GeneralSecurityException::class)
    fun computeCmac(message: ByteArray, outputLength: Int): ByteArray
}
