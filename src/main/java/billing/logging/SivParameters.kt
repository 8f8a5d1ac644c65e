package billing.logging

/** How AES-SIV output is prefixed. */
enum class SivVariant { TINK, CRUNCHY, NO_PREFIX }

/** AES-SIV parameters: key size in bytes (32, 48 or 64) and variant. */
data class SivParameters(val keySize: Int, val variant: SivVariant)
