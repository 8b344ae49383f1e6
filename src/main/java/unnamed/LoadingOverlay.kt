/*
 * Builds a full-size dark overlay that swallows touches and shows a white indeterminate spinner
 * centred within it.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

internal class LoadingOverlay(context: Context) : FrameLayout(context) {

  /**
   * Large platform spinner style, tinted white to stand out against the dark background.
   */
  private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleLarge).apply {
    isIndeterminate = true
    indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
  }

  init {
    // Fixed dark surface behind the spinner.
    setBackgroundColor(Color.rgb(28, 28, 28))
    // Consume touches so views underneath are not tapped.
    isClickable = true
    // Non-essential loading affordance — not important for accessibility.
    importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    // 48 dp in pixels, truncated: at density 2.75 this is 132 px, and at 1.5 it is 72 px.
    val size = (48 * resources.displayMetrics.density).toInt()
    addView(progressBar, FrameLayout.LayoutParams(size, size).apply { gravity = Gravity.CENTER })
  }

  companion object {
    const val INITIAL_STATE = 0
  }
}
