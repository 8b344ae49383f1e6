// Stand-in for the record plugin's recorder state (plugin missing); value() is the id sent to Dart.
package audio

enum class RecorderState(private val id: Int) {
    PAUSE(0), RECORD(1), STOP(2);

    fun value(): Int = id
}
