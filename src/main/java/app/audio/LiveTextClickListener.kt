/*
 * Sends clicks on the live-text screen to an activity action chosen by kind. Kinds 1 and 2 open
 * the language picker with true or false, and kind 3 flips the overlay. Kinds 4 and 5 launch
 * actions. Any other kind toggles the torch.
 */
package app.audio

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import co.fentenor.geniechat.LiveTextTranslationActivity
import com.google.common.util.concurrent.ListenableFuture
import unnamed.CameraSession

class LiveTextClickListener(
    val kind: Int,
    val activity: LiveTextTranslationActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Back-style button: a captured frame is cleared first, and with no frame the activity
            // is cancelled and finished.
            0 -> if (activity.capturedFrame != null) activity.clearCapturedFrame()
                 else { activity.setResult(Activity.RESULT_CANCELED); activity.finish() }
            1 -> activity.openLanguagePicker(true)
            2 -> activity.openLanguagePicker(false)
            3 -> activity.updateOverlay(!activity.overlayShown, true)
            4 -> activity.launchAction(androidx.lifecycle.p0(activity, 13))
            5 -> activity.launchAction(CapturePhotoAction(activity))
            else -> {
                val editor: CameraSession.Active? = activity.cameraSession
                // The torch is toggled only with an active camera session, no captured frame, no
                // busy state, and a flash unit.
                if (editor != null && activity.capturedFrame == null && !activity.isBusy) {
                    if (editor.camera.info.hasFlashUnit()) {
                        val newBypass = !activity.flashEnabled
                        val future: ListenableFuture<*> = editor.camera.control.enableTorch(newBypass)
                        // The flash button stays disabled until the torch future completes; its
                        // listener runs on the main executor.
                        activity.flashButton.isEnabled = false
                        future.addListener(
                            androidx.media3.exoplayer.f0_2(activity, future, newBypass, editor, 3),
                            ContextCompat.getMainExecutor(activity),
                        )
                    }
                }
            }
        }
    }
}
