// Stand-in for a shrunk androidx.window sidecar consumer holder (androidx.window is not built here).
package androidx.window.layout.adapter.sidecar.a

import androidx.core.util.Consumer
import layout.WindowLayoutInfo

class c_2(@JvmField val c: Consumer<WindowLayoutInfo>)
