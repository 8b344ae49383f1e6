// Stand-in for a shrunk async future transform (Guava AsyncFunction shape).
package async

import com.google.common.util.concurrent.ListenableFuture

interface AsyncTransform {
    fun apply(input: Any?): ListenableFuture<*>
}
