// Stand-in for Adapty's cross-platform result callback (Adapty, outside service).
package com.adapty.internal.crossplatform

fun interface ResultCallback {
    fun success(result: Any?)
}
