package unnamed

/** Type of UrlValidator.activeRequest; nothing in the tree sets or reads a member of it. */
internal class AdManagerStatus
