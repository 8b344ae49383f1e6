/*
 * Handles a checked-state change according to kind. Kind 0 stores the state on
 * LiveTextTranslationActivity and calls onSwitchChanged. Any other kind treats target as a Chip.
 * If the chip's j is set, the change goes to its group, and the chip's own i listener is then
 * called.
 */
package app.audio

import android.view.KeyEvent
import android.widget.CompoundButton
import checkable.GroupCheckedListener
import co.fentenor.geniechat.LiveTextTranslationActivity
import com.google.android.material.chip.Chip

class ChipCheckListener(
    val target: KeyEvent.Callback,
    val kind: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val activity = target as LiveTextTranslationActivity
                activity.switchChecked = isChecked
                activity.onSwitchChanged()
            }
            else -> {
                val chip = target as Chip
                val existing = chip.j
                if (existing != null) {
                    val delegate = (existing as GroupCheckedListener).group
                    // dispatchCheckedChanged is called only when check or uncheck returns true;
                    // uncheck also receives the group's selectionRequired setting.
                    val ok = if (isChecked) delegate.check(chip) else delegate.uncheck(chip, delegate.selectionRequired)
                    if (ok) delegate.dispatchCheckedChanged()
                }
                chip.i?.onCheckedChanged(button, isChecked)
            }
        }
    }
}
