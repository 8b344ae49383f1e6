// Stand-in for Compose's platform autofill manager wrapper.
package app.view

import android.view.autofill.AutofillManager

class DeviceDataPusher(val autofillManager: AutofillManager)
