package player.events

/** Called when a fullscreen video surface asks its host to dismiss it. */
typealias DismissCallback = () -> Unit
