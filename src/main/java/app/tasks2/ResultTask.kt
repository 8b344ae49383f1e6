/*
 * Runs one of two deferred actions using values captured at construction. Type 0 passes five of
 * them to EntryHolder.applyEntry. Any other type waits on a ListenableFuture, maps its value
 * through a ResultMapper, and hands the outcome to ResumeTarget.complete along with the flag,
 * target, reference and callback.
 */
package app.tasks2

import androidx.camera.core.impl.p0

import com.google.common.util.concurrent.ListenableFuture

import futures.ResumeTarget

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

import kotlin.jvm.internal.k0_2
import kotlin.jvm.internal.o0

import model.Node

import unnamed.ResultMapper

/**
 * Runnable that performs one of two tasks with up to six captured values, chosen by [runnerType].
 */
class ResultTask(val runner: Any?, val arg1: Any?, val arg2: Any?, val arg3: Any?, val arg4: Any?, val arg5: Any?, val runnerType: Int) : java.lang.Runnable {
    final override fun run(): Unit {
        when {
            runnerType == 0 -> {
                (runner as EntryHolder).applyEntry(arg1 as p0, arg2 as p0, arg3 as Node, arg4 as Node, arg5 as Map.Entry<*, *>)
            }

            else -> {
                val flag = runner as k0_2
                val mapper = arg1 as ResultMapper
                val future: Future<*> = arg2 as ListenableFuture<*>
                val target = arg3 as ResumeTarget
                val ref = arg4 as o0
                val callback = arg5 as Function1<*, *>

                // When flag.a is already set, the future is never read and ResumeTarget.complete
                // is not called.
                if (!flag.a) {
                    // an ExecutionException is reported through its cause when it has one
                    val result: Result<Any?> = try {
                        // future.get() blocks until the future finishes. An exception thrown by
                        // the mapper is caught by the general Exception handler and also becomes a
                        // failure.
                        Result.success(mapper.invoke(future.get()))
                    } catch (e: ExecutionException) {
                        Result.failure(e.cause ?: e)
                    } catch (e: Exception) {
                        Result.failure(e)
                    }
                    ResumeTarget.complete(flag, target, ref, callback, result)
                }
            }
        }
    }
}
