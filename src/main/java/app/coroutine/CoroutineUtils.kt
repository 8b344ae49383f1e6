/*
 * Helpers for coroutine contexts and a few unrelated conversions. Most methods read the element
 * stored under key m1_2.c2 and cancel it, cancel its children, check it or require it. When that
 * element is missing, cancelling does nothing, the checks pass and requireJob throws.
 * getOrCreateCancellable reuses an l_2 already attached to a ds.g_2 continuation and otherwise
 * creates a new one. The remaining methods build placeholder text, pick a list index, convert
 * option objects and attach suppressed exceptions by reflection.
 */
package app.coroutine

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbcr
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbnx
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kh.f0_2
import kh.g0_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import unnamed.`ab$m0`
import app.view.g_2
import app.view.t_2
import yr.b_2
import yr.l_2
import yr.m1_2
import yr.o1_2
import yr.p1_2
import yr.q1_2
import yr.r1_2
import yr.u0
import yr.v_2

object CoroutineUtils {
    @JvmStatic
    fun singleSet(set: String): g_2 {
        return g_2(setOf(set))
    }

    @JvmStatic
    fun newJob(): o1_2 {
        return o1_2(null)
    }

    @JvmStatic
    fun appendPlaceholders(set: Int, builder: StringBuilder) {
        // Writes set question marks joined by commas, for example set = 3 gives "?,?,?"; zero or a
        // negative count appends nothing.
        for (i in 0 until set) {
            builder.append("?")
            if (i < set - 1) {
                builder.append(",")
            }
        }
    }

    @JvmStatic
    fun cancelJob(context: CoroutineContext, cause: CancellationException?) {
        // The safe cast yields null when the context has no element under this key, so cancelling
        // then does nothing.
        val job = context[m1_2.c2] as m1_2?
        job?.cancel(cause)
    }

    @JvmStatic
    fun cancelChildren(context: CoroutineContext) {
        val job = context[m1_2.c2] as m1_2?
        if (job != null) {
            // Only the children are cancelled, each with a null cause; the parent element stays as
            // it was.
            for (child in job.children) {
                (child as m1_2).cancel(null)
            }
        }
    }

    @JvmStatic
    fun ensureActive(context: CoroutineContext) {
        val job = context[m1_2.c2] as m1_2?
        if (job != null && !job.isActive) {
            throw job.getCancellationException()
        }
    }

    @JvmStatic
    fun indexOfItem(indexOf: `ab$m0`, obj: Any?, hashCode: Int): Int {
        if (obj != null && indexOf.c() != 0) {
            // A hint at or past c(), or one whose slot holds another object, falls back to b(obj);
            // a -1 from b keeps the original hint.
            if (hashCode >= indexOf.c() || obj != indexOf.d(hashCode)) {
                val b1 = indexOf.b(obj)
                return if (b1 == -1) hashCode else b1
            }
        }
        return hashCode
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun toStringArray(contentType: t_2): Array<String> {
        // Throws ClassCastException unless contentType is a g_2 whose b holds strings.
        return ((contentType as g_2).b as Collection<String>).toTypedArray()
    }

    @JvmStatic
    fun requireJob(context: CoroutineContext): m1_2 {
        return context[m1_2.c2] as m1_2?
            ?: throw IllegalStateException("Current context doesn't contain Job in it: $context".toString())
    }

    @JvmStatic
    fun getOrCreateCancellable(continuation: Continuation<*>): l_2 {
        // Any continuation other than ds.g_2 always gets a fresh l_2 created with mode 1.
        if (continuation !is ds.g_2) {
            return l_2(continuation, 1)
        }

        var attached: l_2?
        while (true) {
            val it = ds.g_2.h.get(continuation)
            if (it == null) {
                attached = null
                ds.g_2.h.set(continuation, ds.h_2.b)
                break
            } else if (it is l_2) {
                if (ds.g_2.h.compareAndSet(continuation, it, ds.h_2.b)) {
                    attached = it
                    break
                }
            } else if (it != ds.h_2.b && it !is Throwable) {
                // Any other value in the slot is rejected.
                throw IllegalStateException("Inconsistent state $it".toString())
            }
        }

        if (attached != null) {
            val state = l_2.g.get(attached)
            // An attached l_2 whose state is a v_2 with non-null d is not reused: q() is called on
            // it and a new l_2 with mode 2 is built below.
            if (state is v_2 && state.d != null) {
                attached.q()
            } else {
                // Otherwise the taken instance has its f and g fields reset before being handed
                // back.
                l_2.f.set(attached, 536870911)
                l_2.g.set(attached, b_2.a)
                return attached
            }
        }

        return l_2(continuation, 2)
    }

    @JvmStatic
    fun invokeOnCompletionHandle(job: m1_2, returnResult: q1_2): u0 {
        // An r1_2 registers the handler through P directly; any other m1_2 takes the general
        // invokeOnCompletion path with the flag from returnResult.i().
        return if (job is r1_2) {
            job.P(true, returnResult)
        } else {
            job.invokeOnCompletion(returnResult.i(), true, p1_2(returnResult))
        }
    }

    @JvmStatic
    fun isJobActive(context: CoroutineContext): Boolean {
        val job = context[m1_2.c2] as m1_2?
        return job?.isActive ?: true
    }

    @JvmStatic
    fun toModelOptions(modelBuffer: ByteBuffer, options: zbnx): g0_2 {
        val rawModelBuilder = f0_2()
        // array() returns the buffer's backing array, so a direct or read-only ByteBuffer throws
        // here.
        rawModelBuilder.a = modelBuffer.array()
        val b: Int
        // The zbc() value is mapped 3 to 2, 2 to 3 and 1 to 4; every other value becomes 1.
        when (options.zbc()) {
            3 -> b = 2
            2 -> b = 3
            1 -> b = 4
            else -> b = 1
        }

        rawModelBuilder.c = b
        rawModelBuilder.b = zbcr(
            options.zbd(),
            options.zba()
        )
        return g0_2(
            rawModelBuilder.a,
            options.zbe()
            .toLong() * 1000L,
            rawModelBuilder.b,
            2,
            rawModelBuilder.c
        )
    }

    @JvmStatic
    fun addSuppressedSafely(error: Throwable, suppressed: Throwable) {
        // The reflective lookup and call mean that any Exception from either one is dropped,
        // leaving error without the suppressed entry.
        try { 
            Throwable::class.java.getDeclaredMethod("addSuppressed", Throwable::class.java)
                .invoke(error, suppressed)
        } catch (ignored: Exception) { /* no-op */ }
    }
}
