// Stand-in for a saved-state provider that fills a bundle through its listener (shrunk internal).
package holding

import android.os.Bundle

class Bundler(val listener: Listener) {
    fun interface Listener { fun save(bundle: Bundle) }
}
