package player.events

/** Called when a fullscreen video surface's video completes. */
typealias CompletionCallback = () -> Unit
