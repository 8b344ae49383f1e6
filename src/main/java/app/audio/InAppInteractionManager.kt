package app.audio

/** A player the splash video drives; NativeSplashVideo.SplashPlayer is the one it creates. */
interface InAppInteractionManager
