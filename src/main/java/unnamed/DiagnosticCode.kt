package unnamed

/** Outcome of a player bundle download, as reported in player download event extras. */
internal enum class DiagnosticCode(val code: String) {
    DOWNLOADED("downloaded"),
    DOWNLOAD_FAILED("download_failed"),
    SIZE_CAP("size_cap"),
    HASH_MISMATCH("hash_mismatch"),
    WRITE_FAILED("write_failed"),
    UNEXPECTED("unexpected"),
}
