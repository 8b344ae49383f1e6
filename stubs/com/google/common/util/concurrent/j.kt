// Stand-in for a shrunk Guava internal holder (h = a shared marker value).
package com.google.common.util.concurrent

object j {
    @JvmField val h = Any()
}
