// Stand-in for the Facebook SDK's view-hierarchy helpers (analytics, outside service).
package suggest

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

object ViewHierarchy {
    @JvmStatic fun collectViews(root: View): List<View> {
        val out = ArrayList<View>(); out.add(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) out.addAll(collectViews(root.getChildAt(i)))
        return out
    }
    @JvmStatic fun getTextOfView(view: View): String = (view as? TextView)?.text?.toString() ?: ""
}
