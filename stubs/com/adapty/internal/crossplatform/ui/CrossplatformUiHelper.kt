// Stand-in for Adapty's cross-platform UI helper (outside service): no dialog is shown here.
package com.adapty.internal.crossplatform.ui

class CrossplatformUiHelper {
    companion object {
        @JvmStatic fun g(helper: CrossplatformUiHelper, listener: AdaptyUiDialog.Listener, config: AdaptyUiDialogConfig, activity: AdaptyUiActivity) = listener.onDismissed()
    }
}
