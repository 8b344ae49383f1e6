// Stand-in for a shrunk future resolver that the shrinker merged into an Adapty class (Adapty not built here).
package com.adapty.internal.utils

import androidx.concurrent.futures.CallbackToFutureAdapter

class b_2(val target: Any?, val id: Int, val kind: Int) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any = "update $id"
}
