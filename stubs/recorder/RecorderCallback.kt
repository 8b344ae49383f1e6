// Stand-in for the record plugin's recorder callback (plugin missing).
package recorder

import audio.RecorderState

class RecorderCallback(val stateListener: StateListener, private val failure: (Exception) -> Unit) {
    fun interface StateListener { fun onStateChanged(state: RecorderState) }
    fun onFailure(e: Exception) = failure(e)
}
