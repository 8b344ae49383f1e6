package io.meltavan.sdk.fullscreen

/** State of an ad's OMID measurement session (also named OmidSessionState). */
enum class AdSettings { NONE, STARTED, FAILED }
