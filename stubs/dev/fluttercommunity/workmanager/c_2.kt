// Stand-in for the workmanager plugin's shrunk error reporter (c_2.b_2.a(context, error)).
package dev.fluttercommunity.workmanager

import android.content.Context
import android.util.Log

class c_2 {
    object b_2 {
        @JvmStatic fun a(context: Context, error: Throwable) { Log.e("workmanager", error.message ?: error.toString()) }
    }
}
