/*
 * Constructing it immediately registers a result callback for the contract on the activity.
 */
package app.lifecycle2

import app.dispatch3.TaskAdapter
import f.HostActivity
import i.ResultContract

class ActivityResultRegistrar(activity: HostActivity, contract: ResultContract<*, *>) {
    init {
        activity.registerForActivityResult(contract, TaskAdapter(this, 14))
    }
}
