// Stand-in for androidx.activity's ComponentActivity result registry as named by the shrunk code.
package activity

import android.content.Intent
import result.ResultRegistry

class BaseComponentActivity {
    class RegistryImpl : ResultRegistry() {
        val dispatched = ArrayList<Triple<Int, Int, Intent?>>()
        override fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean { dispatched.add(Triple(requestCode, resultCode, data)); return true }
    }
}
