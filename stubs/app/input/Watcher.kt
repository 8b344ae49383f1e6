// Stand-in for the Facebook SDK's EditText watcher as the shrunk code names it.
package app.input

import android.widget.EditText

class Watcher {
    @JvmField val watched = ArrayList<EditText>()

    fun watch(view: EditText) { watched.add(view) }
}
