package unnamed

/** Ad format of a request or event. */
enum class AdFormat { NativeAd, Interstitial, RewardedVideo, Banner }
