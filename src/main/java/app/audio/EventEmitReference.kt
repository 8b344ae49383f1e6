/*
 * Adapts NativeSplashVideo.emit into a plain function that receives events.
 */
package app.audio

internal class EventEmitReference(private val receiver: NativeSplashVideo) :
  (NativeSplashVideo.Event) -> Unit {
  override fun invoke(event: NativeSplashVideo.Event) {
    receiver.emit(event)
  }
}
