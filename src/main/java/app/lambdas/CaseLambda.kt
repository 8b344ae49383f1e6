/*
 * Holds one two-argument function object that runs one of many unrelated small actions, picked by
 * a case number fixed at construction. Several cases pack an object's fields into a list by
 * passing each through h0_2.a with a scope value, and one case turns such saved lists back into a
 * map. Other cases hand a cancellation signal and callback to one shared helper, rename a file,
 * forward two strings, build ad, camera or visibility objects, or merge coroutine contexts. Both
 * arguments arrive untyped and each case casts them itself, so callers must pass the types that
 * case expects.
 */
package app.lambdas

import android.app.Activity
import android.content.Context
import android.os.CancellationSignal
import android.view.View
import c3.f1
import app.lambdas.h0_2
import app.lambdas.j
import app.lambdas.k0_2
import app.lambdas.p0
import app.lambdas.q0_2
import app.lambdas.z
import io.meltavan.plugin.MeltaVanPlugin
import io.meltavan.sdk.ads.nativead.NativeAdHost
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import unnamed.CameraFeature
import unnamed.ContextUtils
import unnamed.FullscreenAdPresenter
import unnamed.ImpressionVisibilityTracker
import unnamed.MediaFileCache
import unnamed.OmidVideoSession
import unnamed.ReportHelper
import unnamed.`e4$e`
import unnamed.`p3$l0`
import unnamed.`p4$h`
import unnamed.`r3$d`
import unnamed.`t9$m1`
import unnamed.`t9$r`

class CaseLambda(@JvmField val caseIndex: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Dispatches on caseIndex only. A wrong argument type makes the cast in that case fail at
     * once, before any work is done, even where the cast value is never used afterwards.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                // The fourteen slots follow the source's field order, except slot 5, which is
                // always the fixed value -1 and does not read the source.
                val entries = arrayOfNulls<Any>(14)
                val scope = first as s2.b_2
                val source = second as k0_2
                entries[0] = h0_2.a(c3.z.a(source.a.b()), h0_2.r, scope)
                entries[1] = h0_2.a(q4.q_2.a(source.b), h0_2.s, scope)
                `p3$l0`.b
                entries[2] = h0_2.a(source.c, h0_2.n, scope)
                entries[3] = source.d
                entries[4] = source.e
                entries[5] = -1
                entries[6] = source.g
                entries[7] = h0_2.a(q4.q_2.a(source.h), h0_2.s, scope)
                p4.a.b
                entries[8] = h0_2.a(source.i, h0_2.o, scope)
                p4.n_2.c
                entries[9] = h0_2.a(source.j, h0_2.l, scope)
                l4.c_2.c
                entries[10] = h0_2.a(source.k, h0_2.u, scope)
                entries[11] = h0_2.a(c3.z.a(source.l), h0_2.r, scope)
                p4.i_2.b
                entries[12] = h0_2.a(source.m, h0_2.k, scope)
                f1.d
                entries[13] = h0_2.a(source.n, h0_2.q, scope)
                arrayListOf(*entries)
            }
            1 -> {
                val entries = arrayOfNulls<Any>(4)
                val scope = first as s2.b_2
                val group = second as p0
                // All four fields go through the same h0_2.i entry, so the list keeps the order a,
                // b, c, d.
                val itemSaver = h0_2.i
                entries[0] = h0_2.a(group.a, itemSaver, scope)
                entries[1] = h0_2.a(group.b, itemSaver, scope)
                entries[2] = h0_2.a(group.c, itemSaver, scope)
                entries[3] = h0_2.a(group.d, itemSaver, scope)
                arrayListOf(*entries)
            }
            2 -> {
                first as s2.b_2
                val entries = arrayOfNulls<Any>(2)
                val item = second as z
                entries[0] = item.a
                h0_2.a
                entries[1] = j.a(item.b)
                arrayListOf(*entries)
            }
            3 -> {
                first as s2.b_2
                (second as p4.e_2).a
            }
            4 -> {
                first as s2.b_2
                val entries = arrayOfNulls<Any>(2)
                val item = second as p4.p_2
                entries[0] = p4.p_2.b_2.a(item.a)
                h0_2.a
                entries[1] = item.b
                arrayListOf(*entries)
            }
            5 -> {
                // Cases 5, 7, 8, 9, 14 and 15 differ only in the value they read first. Each
                // passes the signal, which may be null, and the callback to b6.c_2.a.a, discards
                // that call's result and returns Unit.
                val signal = first as CancellationSignal?
                val callback = second as () -> Unit
                f6.b_2.j
                b6.c_2.a.a(signal, callback)
                Unit
            }
            6 -> {
                val partial = first as File
                val destination = second as File
                MediaFileCache.Companion
                // Returns the Boolean from File.renameTo, so a failed rename gives false rather
                // than an exception.
                partial.renameTo(destination)
            }
            7 -> {
                val signal = first as CancellationSignal?
                val callback = second as () -> Unit
                g6.h_2.j_2
                b6.c_2.a.a(signal, callback)
                Unit
            }
            8 -> {
                val signal = first as CancellationSignal?
                val callback = second as () -> Unit
                h6.c_2.j
                b6.c_2.a.a(signal, callback)
                Unit
            }
            9 -> {
                val signal = first as CancellationSignal?
                val callback = second as () -> Unit
                `r3$d`.j
                b6.c_2.a.a(signal, callback)
                Unit
            }
            10 -> MeltaVanPlugin.invokeWithStrings(first as String?, second as String?)
            11 -> MeltaVanPlugin.applyToStrings(first as String?, second as String?)
            12 -> {
                val view = first as View
                val onImpression = second as () -> Unit
                // Returns the new tracker, so the caller keeps the instance that holds the view
                // and the callback.
                ImpressionVisibilityTracker(view, onImpression)
            }
            13 -> {
                val entries = arrayOfNulls<Any>(2)
                val scope = first as s2.b_2
                val item = second as j4.j
                entries[0] = h0_2.a(item.a, h0_2.a, scope)
                entries[1] = h0_2.a(q0_2.a(item.b), h0_2.p, scope)
                arrayListOf(*entries)
            }
            14 -> {
                val signal = first as CancellationSignal?
                val callback = second as () -> Unit
                `e4$e`.j
                b6.c_2.a.a(signal, callback)
                Unit
            }
            15 -> {
                val signal = first as CancellationSignal?
                val callback = second as () -> Unit
                `p4$h`.j
                b6.c_2.a.a(signal, callback)
                Unit
            }
            16 -> {
                first as List<*>
                second as op.e_2?
                Unit
            }
            17 -> {
                first as s2.b_2
                val holder = second as s2.e_2
                val savedStates = holder.a_4
                val registries = holder.b
                val keys = registries.b
                val values = registries.c
                val metadata = registries.a_4
                // Each group is one metadata word. The last word is never scanned, so a one-word
                // array gives -1 and the loop is skipped.
                val lastGroup = metadata.size - 2
                // Each metadata word holds eight control bytes; a byte below 0x80 marks an occupied slot
                if (lastGroup >= 0) {
                    var group = 0
                    while (true) {
                        var word = metadata[group]
                        // The test combines each byte's top bit with its own inverted low bit. It
                        // skips a whole word when every byte has its top bit set and its low bit
                        // clear, because such a word can hold no occupied slot.
                        if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Gives 8 for every group before lastGroup and 7 for lastGroup. For
                            // example, with lastGroup 2, group 0 scans 8 slots and group 2 scans
                            // 7.
                            val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                            for (slot in 0 until slotCount) {
                                if ((word and 0xffL) < 128L) {
                                    // For example, group 1 and slot 3 give index 11 in the keys
                                    // and values arrays.
                                    val index = (group shl 3) + slot
                                    val key = keys[index]
                                    val saved = (values[index] as s2.h_2).e()
                                    // An empty result removes the key, so the map does not keep an
                                    // entry left from an earlier save.
                                    if (saved.isEmpty()) {
                                        savedStates.remove(key)
                                    } else {
                                        savedStates.put(key, saved)
                                    }
                                }
                                // Shifts the next control byte into the low eight bits for the
                                // next slot.
                                word = word shr 8
                            }
                            if (slotCount != 8) {
                                break
                            }
                        }
                        if (group == lastGroup) {
                            break
                        }
                        group++
                    }
                }
                // Gives null instead of an empty map when nothing is saved.
                if (savedStates.isEmpty()) null else savedStates
            }
            18 -> {
                first as s2.b_2
                second
            }
            19 -> {
                val message = first as `t9$m1`.a
                // A null cause still fails the pending ack, with a CancellationException built
                // from the text below.
                val cause = second as Throwable?
                `t9$r`.m
                val ack = message.b
                val failure = cause
                    ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                (ack as yr.t_2).g0(failure)
                Unit
            }
            20 -> {
                val current = first as Int
                second as Int
                ReportHelper
                // Counts by one and ignores the second argument, so 4 gives 5.
                current + 1
            }
            21 -> {
                val context = first as Context
                val onDropped = second as () -> Unit
                // Cases 21 and 22 differ only in the Boolean passed to show.
                FullscreenAdPresenter().show(context, false, onDropped)
            }
            22 -> {
                val context = first as Context
                val onDropped = second as () -> Unit
                FullscreenAdPresenter().show(context, true, onDropped)
            }
            23 -> {
                val cameraProvider = first as CameraFeature.CameraProvider
                // The activity is only checked by the cast. Only the camera provider is passed on.
                second as Activity
                ContextUtils.bindCameraProvider(cameraProvider)
            }
            24 -> {
                val appContext = first as Context
                val sdkVersion = second as String
                NativeAdHost.Companion
                // Builds the session from the context and version string and returns it.
                OmidVideoSession(appContext, sdkVersion)
            }
            25 -> {
                val flag = first as Boolean
                second as CoroutineContext.Element?
                flag
            }
            // By CoroutineContext.plus, an element whose key is already in the context replaces
            // the old one. The else branch does the same, so any index above 26 also merges.
            26 -> (first as CoroutineContext).plus(second as CoroutineContext.Element)
            else -> (first as CoroutineContext).plus(second as CoroutineContext.Element)
        }
    }
}
