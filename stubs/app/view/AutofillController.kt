// Stand-in for Compose's autofill host (platform manager and host view).
package app.view

import android.view.View

class AutofillController(val platformManager: Any, val view: View)
