package unnamed

/** Ad type of a request: how a native ad is shown, or the banner size class. */
enum class AdType { NativeAd, NativeAdView, NativeAdCompose, Banner, Leaderboard, Mrec, Adaptive }
