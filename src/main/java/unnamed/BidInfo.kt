package unnamed

/** The size source of a precache diagnostic: the same values as [DownloadState]. */
typealias BidInfo = DownloadState
