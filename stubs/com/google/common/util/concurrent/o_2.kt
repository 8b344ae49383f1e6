// Stand-in for a shrunk Guava aggregate-future internal (collects the future at an index).
package com.google.common.util.concurrent

open class o_2 {
    open fun l(index: Int, future: ListenableFuture<*>) {}
}
