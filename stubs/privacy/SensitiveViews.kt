// Stand-in for the Facebook SDK's sensitive-view check (password fields are sensitive).
package privacy

import android.text.InputType
import android.view.View
import android.widget.TextView

object SensitiveViews {
    @JvmStatic fun isSensitive(view: View): Boolean =
        view is TextView && (view.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD
}
