package unnamed

object MraidShimExtractor {

    private const val MRAID_SHIM_OPEN =
        "<script type=\"text/vlc-mraid-shim\" id=\"vlc-mraid-shim\">"

    /**
     * Scan html for the MRAID shim block and return its inner JS source
     * (whitespace-trimmed), or null when absent or empty.
     */
    fun extractShim(html: String?): String? {
        if (html.isNullOrEmpty()) return null
        val openIndex = html.indexOf(MRAID_SHIM_OPEN)
        if (openIndex < 0) return null
        val startTag = openIndex + MRAID_SHIM_OPEN.length
        // The close tag is searched for only after the open tag, so an earlier script's close
        // cannot end the block.
        val closeIndex = html.indexOf("</script>", startTag)
        if (closeIndex < 0) return null
        val body = html.substring(startTag, closeIndex).trim()
        // A block with only whitespace counts as absent.
        return body.ifEmpty { null }
    }
}
