package unnamed

/** Where a banner's creative came from; the controller only holds it. */
internal class AdSource
