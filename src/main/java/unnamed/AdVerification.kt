/*
 * Converts flattened verification entries into AdVerification values and drops any entry whose url
 * is blank.
 */
package unnamed

data class AdVerification(
    val vendor: String?,
    val url: String,
    val parameters: String?
) {
    companion object {
        internal fun parseAdVerifications(verifications: List<FlatAdVerification>?): List<AdVerification> {
            // A null list counts as empty, so the result is empty and nothing is logged.
            val input = verifications ?: emptyList()
            val result = input
                .filter { it.url.isNotBlank() }
                .map { AdVerification(vendor = it.vendor, url = it.url, parameters = it.parameters) }
            // Logs only when entries were dropped; for example, 5 inputs with 2 blank urls logs
            // "Dropped 2 of 5".
            if (result.size < input.size) {
                val dropped = input.size - result.size
                SdkLogger.log(
                    "AdVerification",
                    127,
                    "Dropped $dropped of ${input.size} adVerifications entries (blank url)"
                )
            }
            return result
        }
    }
}
