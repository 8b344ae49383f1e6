/*
 * Handles the back key for a dialog that hosts Flutter. On key release it asks Flutter to pop a
 * route when flag is set, and otherwise dismisses the dialog. Every back event is consumed, and
 * other keys are passed on.
 */
package app.audio

import android.content.DialogInterface
import android.view.KeyEvent
import io.flutter.embedding.engine.FlutterEngine
import kotlin.jvm.internal.Ref

class BackKeyListener(
    val flag: Ref.BooleanRef,
    val engine: FlutterEngine,
    val dialog: FlutterHostDialog,
) : DialogInterface.OnKeyListener {
    override fun onKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP) {
            if (flag.element) {
                engine.navigationChannel.popRoute()
                return true
            }
            dialog.dismiss()
        }
        return true
    }
}
