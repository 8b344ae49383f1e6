// Stand-in for Adapty's paywall dialog (outside service): its listener.
package com.adapty.internal.crossplatform.ui

class AdaptyUiDialog {
    fun interface Listener { fun onDismissed() }
}
