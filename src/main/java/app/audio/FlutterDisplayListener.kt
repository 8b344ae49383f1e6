/*
 * Sets the shared flag and hides the progress bar when Flutter draws its first frame. The
 * no-longer-displayed callback does nothing, so neither change is reverted.
 */
package app.audio

import android.view.View
import android.widget.ProgressBar
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
import kotlin.jvm.internal.Ref

class FlutterDisplayListener(
    private val displayedFlag: Ref.BooleanRef,
    private val progressBar: ProgressBar
) : FlutterUiDisplayListener {
    override fun onFlutterUiDisplayed() {
        displayedFlag.element = true
        progressBar.visibility = View.GONE
    }

    override fun onFlutterUiNoLongerDisplayed() {
    }
}
