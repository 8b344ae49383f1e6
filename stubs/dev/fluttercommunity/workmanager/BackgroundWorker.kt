// Stand-in for the workmanager plugin's BackgroundWorker (plugin missing; members as the shrunk callers name them).
package dev.fluttercommunity.workmanager

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import java.util.concurrent.atomic.AtomicBoolean
import work.TimeoutWatchdog

class BackgroundWorker(val applicationContext: Context, @JvmField val e: Params, val flutterApi: FlutterApi) {
    /** Worker input: b.a is the input map, b.a(key) one value. */
    class Params(@JvmField val b: InputData)
    class InputData(@JvmField val a: Map<String, Any?>) { fun a(key: String): Any? = a[key] }
    class FlutterApi(val binaryMessenger: BinaryMessenger, val messageChannelSuffix: String)

    /** The worker's result future holder (b = the future). */
    class ResultFuture(@JvmField val b: com.google.common.util.concurrent.ListenableFuture<*>)

    /** Runs a Dart task on the background engine. */
    fun interface TaskPerformer { fun performTask(task: String, id: Int, callback: Any) }

    @JvmField val a_4: Context = applicationContext
    @JvmField val f: TaskPerformer? = null
    @JvmField var m: Long = 0L
    @JvmField var i: Any? = null
    lateinit var o: ResultFuture
    @JvmField val k = AtomicBoolean(false)
    @JvmField var j_2: TimeoutWatchdog? = null
    @Volatile var stopped = false
    var finished: Pair<Any?, String?>? = null

    /** Whether the worker was stopped. */
    fun b(): Boolean = stopped

    /** Finishes the worker with a result and message. */
    fun e(result: Any?, message: String?) { finished = result to message }

    companion object {
        @JvmStatic fun e(worker: BackgroundWorker, result: Any?, message: String?, flags: Int, mask: Int) = worker.e(result, message)
    }
}
