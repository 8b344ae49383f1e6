// Stand-in for concurrent-futures' shrunk CallbackToFutureAdapter: c_3 is its SafeFuture (b = the delegate future).
package androidx.concurrent.futures

import com.google.common.util.concurrent.ListenableFuture

class c_2 {
    class c_3(@JvmField val b: ListenableFuture<*>) {
        fun get(): Any? = b.get()
    }
}
