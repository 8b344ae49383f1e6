/*
 * Routes many unrelated callback interfaces through one class: each override casts the captured
 * target to the type that its interface or kind implies and forwards the call. Methods with
 * several branches switch on kind, so the kind given at construction must match the target's real
 * type, or the cast throws ClassCastException. Camera branches bridge image readers and capture
 * futures, one method streams camera frames to a Flutter event sink, and one posts gzipped JSON
 * over HttpURLConnection and parses the reply. The rest adapt location, accessibility, inset and
 * activity-result callbacks, and no state is kept beyond target and kind.
 */
package app.dispatch3

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.camera.core.impl.e2_2
import androidx.camera.core.impl.f2_2
import androidx.media3.common.util.g0_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.encoders.EncodingException
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation
import dj.h0_2
import dj.n2_2
import f0.l0_2
import f0.m1_2
import f0.z1_2
import io.flutter.plugin.common.EventChannel
import io.meltavan.sdk.fullscreen.FullscreenAdActivity
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import p5.k1_2
import app.dispatch3.l_2
import s8.n0_2
import u7.r0_2
import unnamed.`c9$e`
import unnamed.`ga$o`
import unnamed.`w6$e`
import unnamed.`ya$k`
import unnamed.`ya$q1`
import unnamed.`ya$u2`
import unnamed.`ya$z`
import unnamed.`za$j`
import app.camera.b1
import app.camera.w0_2
import app.camera.x0_2
import app.camera.z0_2
import wg.e0_2

/**
 * Shared callback implementation: [kind] selects the behaviour and [target] holds the captured object.
 */
@Suppress("UNCHECKED_CAST")
class TaskAdapter(@JvmField val target: Any?, @JvmField val kind: Int) : q5.d_2, r5.c_2, n0_2, h.b_2<Any?>, `c9$e`,
    androidx.compose.ui.platform.h_2, `ga$o`, w8.g_2, OnCompleteListener<Any?>, l0_2, e2_2,
    androidx.concurrent.futures.d_2<Any?>, l0.a<Any?, Any?>, androidx.media3.common.util.k_2, cb.f_2, p5.y, a8.h_2,
    bp.e_2 {

    /**
     * Builds a fresh configuration from the Context in target, copies b and c from the given
     * configuration, sets d and e to true, and passes the result to a new db.g_2 to produce the
     * return value.
     */
    override fun a(configuration: cb.e_2): cb.g_2 {
        val context = target as Context
        val builder = cb.e_2.a(context)
        builder.b = configuration.b
        builder.c = configuration.c
        builder.d = true
        builder.e = true
        return db.g_2().a(builder.a())
    }

    override fun accept(value: Any?) {
        when (kind) {
            24 -> {
                val owner = target as y9.m_2
                val cues = value as y9.c_2
                val startTime = cues.b
                val bytes = y9.b_2.a(cues.a, cues.c)
                val entry = y9.m_2.a(startTime, bytes, null)
                owner.d.add(entry)
                val threshold = owner.k
                // An entry is always appended to d. It is also passed to f when the threshold
                // equals the fixed value -9223372036854775807 or when the cue's d is at or past
                // the threshold. For example, with a threshold of 5000 and d of 4000 the entry is
                // stored but not passed on.
                if (threshold == -9223372036854775807L || cues.d >= threshold) {
                    owner.f(entry)
                }
            }
            else -> {
                (target as h0_2.a<Any?>).g(value as y9.c_2)
            }
        }
    }

    override fun apply(input: Any?): ListenableFuture<Any?> {
        when (kind) {
            19 -> {
                val pipeline = target as `ya$z`.d_2
                val enabled = input as Boolean?
                val future: ListenableFuture<*>
                // Comparing against Boolean.TRUE treats a null input like false, so null takes the
                // else branch.
                if (java.lang.Boolean.TRUE == enabled) {
                    val timeoutNanos = pipeline.g
                    val scheduler = pipeline.c
                    val control = pipeline.d
                    val checker = u5.v_2(22)
                    // The stored wait is in nanoseconds, but the timeout is passed on in
                    // milliseconds: 1_000_000_000 ns becomes 1000 ms.
                    val timeoutMillis: Long = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
                    val listener = `ya$z`.e_2(checker)
                    // The listener is registered on control before the wait is set up. The
                    // runnable built from control and the listener then runs on control's executor
                    // once the listener's future finishes.
                    control.q(listener)
                    val removeListener = ub.h_2(20, control, listener)
                    val executor = control.c
                    val resultFuture = listener.b
                    resultFuture.addListener(removeListener, executor)
                    // The returned future is built from the listener's future, the scheduler and
                    // the millisecond timeout.
                    future = androidx.concurrent.futures.c_2.a(
                        com.google.firebase.remoteconfig.internal.c_2(resultFuture, scheduler, timeoutMillis, 4)
                    )
                } else {
                    // When the input is not TRUE, a prebuilt future is returned and no listener is
                    // registered.
                    future = l0.m_2.c_2.b
                }
                return future as ListenableFuture<Any?>
            }
            else -> {
                return (target as `za$j`).invoke(input) as ListenableFuture<Any?>
            }
        }
    }

    override fun b(reader: f2_2) {
        when (kind) {
            13 -> {
                val writer = target as x0.a
                // All work runs under the writer's lock, and no image is queued once writer.d is
                // set.
                synchronized(writer.a_4) {
                    if (!writer.d) {
                        val proxy = reader.e()
                        if (proxy != null) {
                            val image = proxy.p0()
                            if (image != null) {
                                // The stored timestamp replaces the image's own only when g is set
                                // and h is not -1.
                                if (writer.g) {
                                    val timestamp = writer.h
                                    if (timestamp != -1L) {
                                        image.setTimestamp(timestamp)
                                    }
                                }
                                writer.b.queueInputImage(image)
                            }
                        }
                    }
                }
            }
            else -> {
                val zslControl = target as `ya$u2`
                // An IllegalStateException from acquireLatestImage is logged and swallowed, so
                // this reader callback never rethrows it.
                try {
                    val proxy = reader.acquireLatestImage()
                    if (proxy != null) {
                        zslControl.b.d(proxy)
                    }
                } catch (e: IllegalStateException) {
                    m1_2.b("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
                }
            }
        }
    }

    override fun c(view: View, insets: k1_2): k1_2 {
        val activity = target as FullscreenAdActivity
        val controller = activity.e
        // Insets are passed on only when the activity's e is non-null, and they are always
        // returned unchanged.
        controller?.h(insets)
        return insets
    }

    override fun d(timeUs: Long, data: g0_2) {
        b9.k_2.a(timeUs, data, (target as v9.h_2).L)
    }

    override fun e(group: r0_2, support: IntArray, rendererIndex: Int): n2_2 {
        val parameters = target as w8.f_2.d_2
        val builder = h0_2.a<Any?>()
        // One item is added per index of the group, each using the support value at that index, so
        // support needs at least group.a entries or the indexing throws.
        for (index in 0 until group.a) {
            builder.g(w8.f_2.b_2(rendererIndex, group, index, parameters, support[index]))
        }
        return builder.h()
    }

    override fun f(image: z1_2) {
        val streamHandler = target as x0_2
        val sink: EventChannel.EventSink? = streamHandler.e
        val executor = streamHandler.d
        // With no sink attached, the frame is dropped at once, and the call at the end and the
        // timestamp update are skipped too.
        if (sink == null) {
            return
        }
        // Each format builds a map from the image, adds its own fields and posts it on the
        // executor with its own code from 0 to 3. JPEG bytes are compressed at 80 over the
        // rectangle from the origin to (g, h), and RGBA_8888 alone adds no cropRect.
        when (streamHandler.a) {
            b1.JPEG -> {
                val bytes = `w6$e`.d(image, Rect(0, 0, image.g, image.h), 80, image.e.d())
                val map = streamHandler.d(image)
                map["jpegImage"] = bytes
                map["cropRect"] = x0_2.b(image)
                executor.execute(w0_2(streamHandler, map, 0))
            }
            b1.YUV_420_888 -> {
                val planes = x0_2.c(image)
                val map = streamHandler.d(image)
                map["planes"] = planes
                map["cropRect"] = x0_2.b(image)
                executor.execute(w0_2(streamHandler, map, 1))
            }
            b1.NV21 -> {
                val bytes = `w6$e`.e(image)
                val planes = x0_2.c(image)
                val map = streamHandler.d(image)
                map["nv21Image"] = bytes
                map["planes"] = planes
                map["cropRect"] = x0_2.b(image)
                executor.execute(w0_2(streamHandler, map, 2))
            }
            b1.RGBA_8888 -> {
                val planes = x0_2.c(image)
                val map = streamHandler.d(image)
                map["planes"] = planes
                executor.execute(w0_2(streamHandler, map, 3))
            }
        }
        // This runs after every branch, and also for a format the when does not match, and then g
        // records the current wall-clock time.
        w2.d_2.k(vn.g_2.a(fs.c_2.c), null, null, z0_2(streamHandler, image, null), 3)
        streamHandler.g = System.currentTimeMillis()
    }

    /**
     * Posts the gzipped request body and reads the status, redirect target, next request wait
     * time and NID cookie from the response.
     */
    @Throws(IOException::class)
    fun g(request: vg.b_2.a): vg.b_2.b_3 {
        val backend = target as vg.b_2
        val url: URL = request.a
        val tag = "TRuntime.".plus("CctTransportBackend")
        // Level 4 is Log.INFO, so the URL is logged only when the tag is loggable at info level.
        if (Log.isLoggable(tag, 4)) {
            LogInstrumentation.i(tag, String.format("Making request to: %s", url))
        }
        val connection = URLConnectionInstrumentation.openConnection(url.openConnection()) as HttpURLConnection
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend's g.
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(backend.g)
        connection.setDoOutput(true)
        // Redirects are not followed, so a 301, 302 or 307 reaches the code below together with
        // its Location header.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/5.0.0 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val cookie = request.c
        if (cookie != null) {
            // A stored cookie value is sent back as NID=<value>.
            connection.setRequestProperty("Cookie", "NID=".plus(cookie))
        }
        val apiKey = request.d
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The inner gzip stream is closed first, which writes the gzip trailer before the
            // connection's output stream closes.
            connection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    backend.a_4.encode(request.b, BufferedWriter(OutputStreamWriter(stream)))
                }
            }
        } catch (e: ConnectException) {
            // Connection failures become status 500, and encoding or other write-time I/O failures
            // become 400, without throwing. The two connection exceptions must be caught before
            // IOException because they are subclasses of it.
            bh.a.c(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return vg.b_2.b_3(500, null, 0L, null)
        } catch (e: UnknownHostException) {
            bh.a.c(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return vg.b_2.b_3(500, null, 0L, null)
        } catch (e: EncodingException) {
            bh.a.c(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return vg.b_2.b_3(400, null, 0L, null)
        } catch (e: IOException) {
            bh.a.c(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return vg.b_2.b_3(400, null, 0L, null)
        }
        // getResponseCode can still throw IOException here, and that propagates to the caller as
        // declared.
        val responseCode: Int = connection.getResponseCode()
        val statusTag = "TRuntime.".plus("CctTransportBackend")
        if (Log.isLoggable(statusTag, 4)) {
            LogInstrumentation.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        bh.a.a("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        bh.a.a("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        // A 301, 302 or 307 skips to the Location branch, and any other non-200 code returns
        // without reading the body.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return vg.b_2.b_3(responseCode, null, 0L, null)
            }
            connection.getInputStream().use { inputStream ->
                val responseStream: InputStream =
                    if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(inputStream)
                    } else {
                        inputStream
                    }
                responseStream.use { stream ->
                    val nextRequestMillis: Long = e0_2.a(BufferedReader(InputStreamReader(stream))).a
                    val headerField = connection.getHeaderField("Set-Cookie")
                    var nid: String? = null
                    if (headerField != null) {
                        // Set-Cookie is split on semicolons, and the first NID=value pair wins.
                        // For example, "NID=abc; Path=/" yields abc, while a missing header leaves
                        // nid null.
                        for (part in headerField.split(";")) {
                            val pair = part.trim().split("=", limit = 2)
                            if (pair.size == 2 && pair[0] == "NID") {
                                nid = pair[1]
                                break
                            }
                        }
                    }
                    return vg.b_2.b_3(responseCode, null, nextRequestMillis, nid)
                }
            }
        }
        // A redirect without a Location header makes URL(null) throw MalformedURLException.
        val location = connection.getHeaderField("Location")
        return vg.b_2.b_3(responseCode, URL(location), 0L, null)
    }

    /**
     * Removes the observer held in [target] from the registered observers.
     */
    fun h() {
        val observer = target as Function2<*, *, *>
        // Under the lock t2.p_2.c, h is reassigned to h minus the observer rather than changed in
        // place.
        synchronized(t2.p_2.c) {
            t2.p_2.h = t2.p_2.h - observer
        }
    }

    /**
     * Each branch hands the completer to the target and returns a label string; only kind 18
     * completes it directly, with null.
     */
    override fun i(completer: androidx.concurrent.futures.c_2.a<Any?>): Any? {
        return when (kind) {
            15 -> {
                val control = target as `ya$k`
                control.c.execute(ub.h_2(13, control, completer))
                "updateSessionConfigAsync"
            }
            17 -> {
                val preCapture = target as `ya$z`.a
                preCapture.a.h.e(completer)
                preCapture.b.b = true
                "AePreCapture"
            }
            18 -> {
                (target as `ya$z`.c_2).b.i.c()
                completer.b(null)
                "invokePostCaptureFuture"
            }
            20 -> {
                (target as `ya$z`.e_2).a = completer
                "waitFor3AResult"
            }
            else -> {
                // Every kind other than 15, 17, 18 and 20 lands here.
                val preparer = target as `ya$q1`
                preparer.b.execute(ub.h_2(21, preparer, completer))
                "triggerAePrecapture"
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        when (kind) {
            // Only kind 5 forwards the result, and every other kind ignores it.
            5 -> {
                val callback = target as tf.r_2
                val activityResult = result as h.a
                callback.invoke(activityResult)
            }
            else -> {}
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val callback = target as wc.x
        // A successful task passes its result, which may itself be null. A failed task logs any
        // exception and passes null, so the callback runs once either way.
        if (task.isSuccessful) {
            callback.invoke(task.result)
            return
        }
        if (task.exception != null) {
            LogInstrumentation.e("uc.a", "Error finding location", task.exception)
        }
        callback.invoke(null)
    }

    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        val layout = target as l_2
        val editText = layout.h
        if (editText != null) {
            // The update is applied only when h is non-null and its inputType is 0; any other
            // inputType returns early.
            if (editText.inputType != 0) {
                return
            }
            val view: View = layout.d
            // Importance 1 is IMPORTANT_FOR_ACCESSIBILITY_YES and 2 is NO, so d is hidden from
            // accessibility services while touch exploration is on.
            var importance: Int = 1
            if (enabled) {
                importance = 2
            }
            view.setImportantForAccessibility(importance)
        }
    }
}
