// Stand-in for the Facebook SDK's hashing helper as the shrunk code names it.
package app.hash

import java.security.MessageDigest

object Hashes {
    @JvmStatic fun digest(algorithm: String, bytes: ByteArray): String? =
        try { MessageDigest.getInstance(algorithm).digest(bytes).joinToString("") { "%02x".format(it) } } catch (e: Exception) { null }
}
