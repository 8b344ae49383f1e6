package unnamed

/** Listener slot of a [BannerSurface] for its impression; the banner's impression goes through its visibility tracker. */
internal interface ImpressionListener
