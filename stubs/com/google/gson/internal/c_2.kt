// Stand-in for a shrunk library runnable (merged lambda) that the shrinker placed in Gson's package.
package com.google.gson.internal

class c_2(val target: Any?, val kind: Int) : Runnable {
    override fun run() {}
}
