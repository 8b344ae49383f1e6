// Stand-in for media3's playback session (shrunk internal): its trigger handle.
package playback

class Session {
    fun interface Handle { fun trigger() }
}
