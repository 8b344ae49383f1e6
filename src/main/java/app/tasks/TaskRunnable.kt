/*
 * Runs one of many small deferred actions, picked by the integer type code and fed two untyped
 * arguments that each branch casts back to the types it expects, so a wrong pairing fails with
 * ClassCastException when run() executes. The branches cover job bookkeeping, handling of RTSP
 * messages read from a connection, analytics event storage and upload, GL surface wiring for frame
 * processors and sessions, view-tree indexing timers, and listener or value hand-offs. State is
 * shared only through the argument objects and the static singletons they reach, such as Store,
 * Events and JobScheduler. Codes 20 to 28 delegate to private helpers, and every code not listed
 * falls through to the ExtendedRenderUnit branch.
 */
package app.tasks

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import app.analytics.Events
import app.audio.CombinedCallback
import app.audio.ResultHolder
import app.bridge3.ContentEquality
import app.bridge3.TaskRecord
import app.audio.MultiCallbackHandler
import app.camera.MutableState
import app.camera.SurfaceEvent
import app.camera.SurfaceProvider
import app.camera.SurfaceTarget
import com.google.common.base.Joiner as TextJoiner
import com.google.common.base.Preconditions as Checks
import com.google.common.collect.ImmutableList as FixedList
import com.google.common.collect.ImmutableMap
import app.events.AccessTokenAppId
import app.events.EventLogger
import app.events.EventLoggerImpl
import app.events.Reason
import app.events.Sender
import app.events.SessionEvents
import app.events.Store
import app.events.TrackedEvent
import app.functional.Sink
import app.gl.GlUtil
import app.gles.Session
import app.gles.SurfaceCallback
import app.hash.Hashes
import app.indexing.AiConfig
import app.indexing.Bridge
import app.indexing.InfoListener
import app.input.Watcher
import app.jobs.Job
import app.jobs.JobEntry
import app.jobs.JobScheduler
import app.jobs.JobStep
import app.jobs.JobTracker
import app.jobs.ScopedJobOwner
import app.media.Presenter
import androidx.media3.common.ParserException as MalformedMessageException
import app.player.Registry
import app.player.Value
import app.processing.DeferredProcessor
import app.processing.FrameListener
import app.processing.FrameProcessor
import app.processing.ProcessorRequest
import app.processing.SafeSurfaceProcessor
import app.processing.SurfaceOwner
import app.processing.Surfaces
import app.render.ExtendedRenderUnit
import app.rtsp.Options
import app.rtsp.Pending
import app.rtsp.Play
import app.rtsp.Range
import app.rtsp.Request
import app.rtsp.Response
import app.rtsp.RtpInfo
import app.rtsp.Sdp
import app.sync.Releasable
import shield.CrashShield as CrashHandler
import unnamed.CompanionWebViewClient
import java.util.Locale
import java.util.Timer
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class TaskRunnable(@JvmField val type: Int, @JvmField val arg1: Any?, @JvmField val arg2: Any?) :
    Runnable {
    /**
     * Each branch reads only arg1 and arg2, so the same instance does the same work every time it
     * runs; case 0 ignores arg2.
     */
    override fun run() {
        when (type) {
            0 -> (arg1 as ResultHolder).result.success(null)
            1 -> {
                val job = arg1 as Job
                val step = arg2 as JobStep
                // The step's action runs before the job records it as active and before onStart
                // runs, so if the action throws, activeStep keeps its old value and onStart is
                // skipped.
                step.action.run()
                job.activeStep = step
                job.onStart.run()
            }
            2 -> {
                val tracker = arg1 as JobTracker
                val job = arg2 as Job
                synchronized(tracker) {
                    // Once the tracker is shut down the job is neither moved nor announced, and it
                    // stays in pendingJobs.
                    if (!tracker.shutDown) {
                        // The copy is taken before the job is added, so the loop below notifies
                        // only the jobs that were already active; the job itself is notified
                        // first.
                        val snapshot = HashSet(tracker.activeJobs)
                        tracker.pendingJobs.remove(job)
                        tracker.activeJobs.add(job)
                        val step = job.activeStep
                        val owner = step?.owner
                        // The key mapping is dropped when the job has no step, its step has no
                        // owner, or the owner's scope is no longer active; a live owner keeps its
                        // entry in jobsByKey.
                        if (step == null || owner == null || !(owner as ScopedJobOwner).scope.isActive()) {
                            if (job.activeStep?.key() != null) {
                                tracker.jobsByKey.remove(job.activeStep?.key())
                            }
                        }

                        tracker.notifyJob(job)
                        snapshot.forEach { other -> tracker.notifyJob(other as Job) }
                    }
                }
            }
            3 -> {
                val runnable = arg1 as Runnable
                val entry = arg2 as JobEntry
                // The finally block decrements runningCount and calls onJobFinished under
                // JobScheduler.LOCK even when the runnable throws, so the count never drifts
                // upward on failure.
                try {
                    runnable.run()
                } finally {
                    synchronized(JobScheduler.LOCK) {
                        JobScheduler.runningCount--
                        JobScheduler.onJobFinished(entry)
                    }
                }
            }
            4 -> {
                val callback = arg1 as TaskRecord
                val contentEquality = arg2 as ContentEquality
                callback.onResult(contentEquality)
            }
            5 -> {
                val listener = arg1 as androidx.media3.exoplayer.rtsp.b_2.b_3
                @Suppress("UNCHECKED_CAST")
                val lines = arg2 as FixedList<String>
                val client = listener.`this$0`
                // The raw lines go to b_2.d before either branch parses them, whichever way the
                // first line is classified.
                androidx.media3.exoplayer.rtsp.b_2.d(client, lines)
                val sender = client.h
                val pendingRequests = client.g
                val statusLinePattern = androidx.media3.exoplayer.rtsp.f_2.b
                if (statusLinePattern.matcher(lines[0]).matches()) {
                    // A response to a request this client sent
                    val matcher = statusLinePattern.matcher(lines[0])
                    Checks.checkState(matcher.matches())
                    val statusText = matcher.group(1)!!
                    val statusCode = Integer.parseInt(statusText)
                    // The first empty line separates headers from body, and the check requires it
                    // to exist after the status line; for four lines with "" at index 2, the
                    // headers are sublist(1, 2) and the body is sublist(3, 4).
                    var headersEnd = lines.indexOf("")
                    Checks.checkState(headersEnd > 0)
                    val headersList = lines.subList(1, headersEnd)
                    val headersBuilder = androidx.media3.exoplayer.rtsp.d_2.a()
                    headersBuilder.b(headersList)
                    val headers = androidx.media3.exoplayer.rtsp.d_2(headersBuilder, null)
                    val joiner = TextJoiner.on(androidx.media3.exoplayer.rtsp.f_2.h)
                    headersEnd++
                    val body = joiner.join(lines.subList(headersEnd, lines.size))
                    val response = Response(statusCode, headers, body)
                    val status = response.status
                    val headersObj = response.headers
                    // The CSeq header is required, and parseInt runs outside the try below, so a
                    // missing or non-numeric value escapes this handler instead of being reported
                    // through b_2.c.
                    val cseqHeader = headersObj.b("CSeq")!!
                    val cseq = Integer.parseInt(cseqHeader)
                    val pendingReq = pendingRequests.get(cseq) as Request?
                    if (pendingReq != null) {
                        // The matched request is removed before any handling, so a repeated
                        // response with the same CSeq finds nothing; a response whose CSeq has no
                        // pending request is ignored.
                        pendingRequests.remove(cseq)
                        val requestMethod = pendingReq.method
                        // Only MalformedMessageException and IllegalArgumentException are caught
                        // and passed on to b_2.c wrapped by RtspMediaSource.a. The
                        // IllegalStateException for an unknown method code is not caught.
                        val error: Exception = try {
                            if (status != 200) {
                                if (status != 401) {
                                    if (status != 461) {
                                        // Any status other than 200, 401, 461, 301 or 302 becomes
                                        // an error whose message joins the text from f_2.g for the
                                        // method with the numeric status, for example that text
                                        // followed by " 404".
                                        if (status != 301 && status != 302) {
                                            val statusLine =
                                                androidx.media3.exoplayer.rtsp.f_2.g(requestMethod) + " " + status
                                            androidx.media3.exoplayer.rtsp.b_2.c(
                                                client,
                                                RtspMediaSource.a(statusLine)
                                            )
                                            return
                                        }
                                        // For a redirect, client.p is reset to 0 unless it holds
                                        // -1.
                                        if (client.p != -1) {
                                            client.p = 0
                                        }
                                        val locationHeader = headersObj.b("Location")
                                        if (locationHeader == null) {
                                            (client.a as androidx.media3.exoplayer.rtsp.e_2.b_2)
                                                .b("Redirection without new location.", null)
                                            return
                                        }
                                        // The new location replaces client.i before the request is
                                        // resent. Credentials are overwritten only when f_2.d
                                        // finds some in the new URI, so earlier ones survive a
                                        // redirect to a URI without them.
                                        client.i = Uri.parse(locationHeader)
                                        val auth = androidx.media3.exoplayer.rtsp.f_2.d(client.i)
                                        if (auth != null) {
                                            client.k = auth
                                        }
                                        val uri = client.i
                                        val userAgent = client.l
                                        // The follow-up request is sent to the redirected URI with
                                        // method code 2, the stored user agent and an Accept
                                        // header of application/sdp.
                                        sender.c(
                                            sender.a(
                                                2,
                                                userAgent,
                                                ImmutableMap.of("Accept", "application/sdp"),
                                                uri
                                            )
                                        )
                                        return
                                    }
                                    val statusLine =
                                        androidx.media3.exoplayer.rtsp.f_2.g(requestMethod) + " " + status
                                    // Transport is read from the original request with a non-null
                                    // assertion, so a request lacking it throws here, outside the
                                    // caught exception types.
                                    val transportCur = pendingReq.headers.b("Transport")!!
                                    androidx.media3.exoplayer.rtsp.b_2.c(
                                        client,
                                        if (requestMethod == 10 && !transportCur.contains("TCP"))
                                            RtspMediaSource.b_2(statusLine)
                                        else RtspMediaSource.a(statusLine)
                                    )
                                    return
                                }
                                // Authentication is retried only when credentials exist and no
                                // retry has been made yet; in every other case a 401 is reported
                                // as an error.
                                if (client.k != null && !client.r) {
                                    val authValues = headersObj.a.get(
                                        androidx.media3.exoplayer.rtsp.d_2.a("WWW-Authenticate")
                                    )
                                    if (authValues.isEmpty()) {
                                        throw MalformedMessageException.createForMalformedManifest(
                                            "Missing WWW-Authenticate header in a 401 response.",
                                            null
                                        )
                                    }
                                    // Stop at the first digest challenge
                                    for (i in 0 until authValues.size) {
                                        // Each challenge overwrites client.o, so when none has a
                                        // equal to 2, the last value in the header is the one
                                        // kept.
                                        client.o = androidx.media3.exoplayer.rtsp.f_2.e(authValues[i] as String)
                                        if (client.o.a == 2) break
                                    }
                                    sender.b()
                                    // Setting r after sender.b() limits this path to one retry, so
                                    // a second 401 takes the error branch below.
                                    client.r = true
                                    return
                                }
                                val statusLine =
                                    androidx.media3.exoplayer.rtsp.f_2.g(requestMethod) + " " + status
                                androidx.media3.exoplayer.rtsp.b_2.c(client, RtspMediaSource.a(statusLine))
                                return
                            }
                            // On status 200, method codes 1, 3, 7, 8, 9, 11 and 12 need no
                            // callback; the other listed codes each parse their own headers and
                            // pass one result object to a different listener method.
                            when (requestMethod) {
                                1, 3, 7, 8, 9, 11, 12 -> return
                                2 -> {
                                    val sdp = Sdp.parse(response.body)
                                    listener.a(Pending(headersObj, status, sdp))
                                    return
                                }
                                4 -> {
                                    val methods = androidx.media3.exoplayer.rtsp.f_2.b(headersObj.b("Public"))
                                    listener.b(Options(status, methods))
                                    return
                                }
                                5 -> {
                                    listener.c()
                                    return
                                }
                                6 -> {
                                    val rangeHeader = headersObj.b("Range")
                                    // A missing Range header falls back to Range.DEFAULT rather
                                    // than failing.
                                    val range =
                                        if (rangeHeader == null) Range.DEFAULT
                                        else Range.parse(rangeHeader)
                                    // A malformed RTP-Info header gives an empty list instead of
                                    // an error, so playback is still reported.
                                    val rtpInfos = try {
                                        val header = headersObj.b("RTP-Info")
                                        if (header == null) FixedList.of()
                                        else RtpInfo.parseList(client.i, header)
                                    } catch (e: MalformedMessageException) {
                                        FixedList.of()
                                    }
                                    listener.d(Play(status, range, rtpInfos))
                                    return
                                }
                                10 -> {
                                    val sessionHeader = headersObj.b("Session")
                                    val transportHeader = headersObj.b("Transport")
                                    // Both headers are mandatory for this method code; missing
                                    // either raises MalformedMessageException, which the catch
                                    // below turns into an error through b_2.c.
                                    if (sessionHeader == null || transportHeader == null) {
                                        throw MalformedMessageException.createForMalformedManifest(
                                            "Missing mandatory session or transport header",
                                            null
                                        )
                                    }
                                    val sessionInfo = androidx.media3.exoplayer.rtsp.f_2.c(sessionHeader)
                                    listener.e(
                                        androidx.media3.exoplayer.rtsp.g_2(status, sessionInfo, transportHeader)
                                    )
                                    return
                                }
                                else -> throw IllegalStateException()
                            }
                        } catch (e: MalformedMessageException) {
                            e
                        } catch (e: IllegalArgumentException) {
                            e
                        }
                        androidx.media3.exoplayer.rtsp.b_2.c(client, RtspMediaSource.a(error))
                    }
                } else {
                    // A request from the server, answered with 405
                    val matcher = androidx.media3.exoplayer.rtsp.f_2.a.matcher(lines[0])
                    Checks.checkState(matcher.matches())
                    val methodText = matcher.group(1)!!
                    // The first line of a server-originated message is matched against f_2.a;
                    // group 1 is converted to a method code and group 2 is parsed as the URI.
                    val requestMethod = androidx.media3.exoplayer.rtsp.f_2.a(methodText)
                    val uriStr = matcher.group(2)!!
                    val uri = Uri.parse(uriStr)
                    val headersEnd = lines.indexOf("")
                    Checks.checkState(headersEnd > 0)
                    val headersList = lines.subList(1, headersEnd)
                    val headersBuilder = androidx.media3.exoplayer.rtsp.d_2.a()
                    headersBuilder.b(headersList)
                    val headers = androidx.media3.exoplayer.rtsp.d_2(headersBuilder, null)
                    val body = TextJoiner.on(androidx.media3.exoplayer.rtsp.f_2.h)
                        .join(lines.subList(headersEnd + 1, lines.size))
                    // The Request object is built only to read its CSeq, which the reply must
                    // echo; the method, URI and body play no further part.
                    val cseqStr = Request(uri, requestMethod, headers, body).headers.b("CSeq")!!
                    var cseq = Integer.parseInt(cseqStr)
                    val owner = sender.`this$0`
                    val sessionId = owner.c
                    val userAgent = owner.l
                    // Reply headers come from the owner's session id, user agent and the incoming
                    // CSeq.
                    val replyHeadersBuilder = androidx.media3.exoplayer.rtsp.d_2.a(sessionId, userAgent, cseq)
                    val replyHeaders = androidx.media3.exoplayer.rtsp.d_2(replyHeadersBuilder, null)
                    val reply = Response(405, replyHeaders)
                    val rHeadersObj = reply.headers
                    val replyStatus = reply.status
                    Checks.checkState(rHeadersObj.b("CSeq") != null)
                    val messageBuilder = FixedList.Builder<String>()
                    // The reply status here is always 405, so this table yields "Method Not
                    // Allowed"; any status missing from the table would throw
                    // IllegalArgumentException.
                    val reasonPhrase = when (replyStatus) {
                        200 -> "OK"
                        461 -> "Unsupported Transport"
                        500 -> "Internal Server Error"
                        505 -> "RTSP Version Not Supported"
                        301 -> "Move Permanently"
                        302 -> "Move Temporarily"
                        400 -> "Bad Request"
                        401 -> "Unauthorized"
                        404 -> "Not Found"
                        405 -> "Method Not Allowed"
                        454 -> "Session Not Found"
                        455 -> "Method Not Valid In This State"
                        456 -> "Header Field Not Valid"
                        457 -> "Invalid Range"
                        else -> throw IllegalArgumentException()
                    }
                    messageBuilder.add("RTSP/1.0 $replyStatus $reasonPhrase")
                    val aHeaders = rHeadersObj.a
                    val keys = aHeaders.map.keySet().iterator()
                    while (keys.hasNext()) {
                        val key = keys.next() as String
                        val values = aHeaders.get(key)
                        // Every value of a header becomes its own "name: value" line, formatted
                        // with Locale.US so the output does not depend on the device locale.
                        for (k in 0 until values.size) {
                            messageBuilder.add(
                                String.format(
                                    Locale.US,
                                    "%s: %s",
                                    key,
                                    values[k]
                                )
                            )
                        }
                    }
                    // The empty line ends the header block, and the body follows as the last
                    // element even when it is empty.
                    messageBuilder.add("")
                    messageBuilder.add(reply.body)
                    val responseText = messageBuilder.build()
                    androidx.media3.exoplayer.rtsp.b_2.d(owner, responseText)
                    owner.j_2.d(responseText)
                    // After the reply goes out, sender.a is raised to at least one past the
                    // incoming CSeq; with CSeq 7 and sender.a at 5 it becomes 8, and with sender.a
                    // at 9 it stays 9.
                    cseq++
                    sender.a = Math.max(sender.a, cseq)
                }
            }
            6 -> {
                val handler = arg1 as CompanionWebViewClient
                val webView = arg2 as WebView
                // The view is destroyed only if it is still the handler's previous WebView. The
                // field is cleared first, so a later run of this task with the same view does
                // nothing.
                if (handler.previousWebView == webView) {
                    handler.previousWebView = null
                    webView.destroy()
                }
            }
            7 -> {
                val accessToken = arg1 as AccessTokenAppId
                val event = arg2 as TrackedEvent
                if (!CrashHandler.isDisabled(Store::class.java)) {
                    try {
                        val events = Store.events
                        synchronized(events) {
                            // The event is added under the lock on the shared events collection;
                            // if stateFor returns null for this token, the event is dropped.
                            events.stateFor(accessToken)?.add(event)
                        }
                        // An immediate flush happens only when the flush mode is not EXPLICIT_ONLY
                        // and the stored count exceeds flushThreshold; otherwise a 15-second flush
                        // is scheduled, but only when none is already pending.
                        if (EventLoggerImpl.settings.flushMode() != EventLogger.Policy.EXPLICIT_ONLY
                            && Store.events.eventCount() > Store.flushThreshold
                        ) {
                            Store.flush(Reason.EVENT_THRESHOLD)
                        } else if (Store.scheduledFlush == null) {
                            Store.scheduledFlush = Store.scheduler.schedule(
                                Store.flushRunnable,
                                15L,
                                TimeUnit.SECONDS
                            )
                        }
                    } catch (e: Throwable) {
                        // Any failure is handed to CrashHandler under the Store class, which is
                        // the same class whose disabled flag gates the branch.
                        CrashHandler.handleThrowable(Store::class.java, e)
                    }
                }
            }
            8 -> {
                val accessToken = arg1 as AccessTokenAppId
                val sessionEvents = arg2 as SessionEvents
                if (!CrashHandler.isDisabled(Store::class.java)) {
                    try {
                        // Submission is skipped entirely while CrashHandler reports Store as
                        // disabled, and every throwable from it is absorbed by the handler.
                        Sender.submit(accessToken, sessionEvents)
                    } catch (e: Throwable) {
                        CrashHandler.handleThrowable(Store::class.java, e)
                    }
                }
            }
            9 -> {
                val context = arg1 as Context
                val appEventLogger = arg2 as EventLoggerImpl
                val eventParams = Bundle()
                val facebookSdkClasses = arrayOf(
                    "com.facebook.core.Core",
                    "com.facebook.login.Login",
                    "com.facebook.share.Share",
                    "com.facebook.places.Places",
                    "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks",
                    "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices",
                    "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                val facebookSdkClassCheckKeys = arrayOf(
                    "core_lib_included",
                    "login_lib_included",
                    "share_lib_included",
                    "places_lib_included",
                    "messenger_lib_included",
                    "applinks_lib_included",
                    "marketing_lib_included",
                    "gamingservices_lib_included",
                    "all_lib_included",
                    "billing_client_lib_included",
                    "billing_service_lib_included"
                )
                var bitmask = 0
                // Both arrays hold eleven entries in matching order, so index i links a class name
                // to its parameter key and to bit i of the mask.
                for (i in facebookSdkClasses.indices) {
                    try {
                        Class.forName(facebookSdkClasses[i])
                        eventParams.putInt(facebookSdkClassCheckKeys[i], 1)
                        // A class that loads sets its key to 1 and bit i; if only the first and
                        // third classes load, the mask is 1 or 4, which is 5.
                        bitmask = bitmask or (1 shl i)
                    } catch (e: ClassNotFoundException) {
                        // Library not bundled
                    }
                }
                val prefs = context.getSharedPreferences(
                    "com.facebook.sdk.appEventPreferences", 0
                )
                // Stored and computed masks are compared with a default of 0, so the event is
                // logged only when the set of loaded classes changes. When none load and nothing
                // is stored, no write or event happens.
                if (prefs.getInt("kitsBitmask", 0) != bitmask) {
                    prefs.edit().putInt("kitsBitmask", bitmask).apply()
                    appEventLogger.logInternalEvent(eventParams, "fb_sdk_initialize")
                }
            }
            10 -> {
                val view = arg1 as View
                val watcher = arg2 as Watcher
                if (!CrashHandler.isDisabled(Watcher::class.java)) {
                    try {
                        // Only EditText views are watched; any other view is ignored without
                        // error.
                        if (view is EditText) {
                            watcher.watch(view)
                        }
                    } catch (e: Throwable) {
                        CrashHandler.handleThrowable(Watcher::class.java, e)
                    }
                }
            }
            11 -> {
                val processor = arg1 as FrameProcessor
                val listener = arg2 as FrameListener
                processor.frameListeners.add(listener)
            }
            12 -> {
                val processor = arg1 as FrameProcessor
                val target = arg2 as SurfaceTarget
                val executor = processor.executor
                // The callback is built with code 1 for this processor and target. The surface it
                // obtains is registered with the renderer and recorded under its owner in
                // outputSurfaces.
                val callback = MultiCallbackHandler(1, processor, target)
                val owner = target as SurfaceOwner
                val surface = owner.obtainSurface(executor, callback)
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(owner, surface)
            }
            13 -> {
                val processor = arg1 as FrameProcessor
                val input = arg2 as SurfaceProvider
                processor.inputCount++
                val renderer = processor.renderer

                // The renderer's EGL state is made current and checked before the SurfaceTexture
                // is created on renderer.textureId, so the GL calls that follow run against that
                // context.
                GlUtil.makeCurrent(renderer.eglState, true)
                GlUtil.checkError(renderer.eglContext)
                val surfaceTexture = SurfaceTexture(renderer.textureId)
                val surfaceSize = input.resolution
                // The buffer size follows the input's resolution, so frames arrive at the size the
                // provider reports.
                surfaceTexture.setDefaultBufferSize(surfaceSize.width, surfaceSize.height)
                val surface = Surface(surfaceTexture)

                val executor = processor.executor
                // The transform listener and the surface callback both run on the processor's
                // executor, so their updates share the thread used by the other processor tasks.
                input.setTransformListener(executor, CombinedCallback(5, processor, input))

                val surfaceCallback = Surfaces(processor, input, surfaceTexture, surface)
                input.provideSurface(surface, executor, surfaceCallback)

                // Frame-available events go to the processor on its handler. This is set after the
                // surface is provided to the input.
                surfaceTexture.setOnFrameAvailableListener(processor, processor.handler)
            }
            14 -> {
                arg1 as DeferredProcessor
                throw NullPointerException()
            }
            15 -> {
                val owner = arg1 as SurfaceOwner
                // The reference is read when the task runs, not when it is built, so whichever
                // sink it holds at that moment receives the SurfaceEvent.
                val sinkRef = arg2 as AtomicReference<*>
                (sinkRef.get() as Sink).accept(SurfaceEvent(0, owner))
            }
            16 -> {
                val processor = arg1 as SafeSurfaceProcessor
                val input = arg2 as SurfaceProvider
                try {
                    processor.delegate.onInputSurface(input)
                } catch (e: MutableState) {
                    androidx.camera.core.Logger.e("SurfaceProcessor", "Failed to setup SurfaceProcessor input.", e)
                    processor.errorListener.accept(e)
                }
            }
            17 -> {
                val processor = arg1 as SafeSurfaceProcessor
                val output = arg2 as SurfaceTarget
                try {
                    processor.delegate.onOutputSurface(output)
                } catch (e: MutableState) {
                    androidx.camera.core.Logger.e("SurfaceProcessor", "Failed to setup SurfaceProcessor output.", e)
                    processor.errorListener.accept(e)
                }
            }
            18 -> {
                val workBlock = arg1 as Runnable
                val releasable = arg2 as Releasable
                try {
                    // Release happens in finally, so the releasable is freed even when the work
                    // block throws.
                    workBlock.run()
                } finally {
                    releasable.release()
                }
            }
            19 -> {
                val eventName = arg1 as Int
                @Suppress("UNCHECKED_CAST")
                val params = arg2 as List<Int>
                // Ignored events are never retried, and events that are not tracked leave the
                // backlog untouched.
                if (!Events.ignoredEvents.contains(eventName)) {
                    if (Events.trackedEvents.contains(eventName)) {
                        // Give up after five retries and drop the backlog
                        if (Events.retryCount >= 5) {
                            Events.pendingEvents().clear()
                            Events.retryCount = 0
                        } else {
                            // The parameters are prepended so the retried batch goes ahead of what
                            // is already pending; the sixth attempt, with retryCount at 5, clears
                            // the backlog and resets the counter instead.
                            Events.pendingEvents().addAll(0, params)
                            Events.retryCount++
                        }
                    }
                }
            }
            20 -> openSurface()
            21 -> attachSurface()
            22 -> logAppEvent()
            23 -> scheduleIndexing()
            24 -> updateHashedKey()
            25 -> runBoth()
            26 -> acceptValue()
            27 -> registerTask()
            28 -> addPendingListener()
            else -> {
                // This branch serves every unlisted code. The semaphore is stored before any
                // dispatch, and dispatch runs only when activeIndex is zero or more.
                val unit = arg1 as ExtendedRenderUnit
                unit.permits = arg2 as Semaphore
                if (unit.activeIndex >= 0) {
                    unit.dispatch()
                }
            }
        }
    }

    private fun openSurface() {
        val output = arg1 as Session
        val input = arg2 as SurfaceProvider
        // The input counter is raised before any GL work, so it counts attempts even if a later
        // call throws.
        output.inputCount++
        val surfaceManager = output.renderer
        val frontCamera = input.frontCamera
        val size = input.resolution
        GlUtil.makeCurrent(surfaceManager.eglState, true)
        GlUtil.checkError(surfaceManager.eglContext)
        // The front or back texture name is chosen from the input's camera flag, and the new
        // SurfaceTexture is stored in the matching field below.
        val textureName = if (frontCamera) surfaceManager.frontTextureId else surfaceManager.backTextureId
        val surfaceTexture = SurfaceTexture(textureName)
        surfaceTexture.setDefaultBufferSize(size.width, size.height)
        val surface = Surface(surfaceTexture)
        input.provideSurface(surface, output.executor, SurfaceCallback(output, surfaceTexture, surface))
        // Only the back texture gets a frame-available listener on the session's handler; the
        // front texture is stored without one.
        if (frontCamera) {
            output.frontTexture = surfaceTexture
        } else {
            output.backTexture = surfaceTexture
            surfaceTexture.setOnFrameAvailableListener(output, output.handler)
        }
    }

    private fun attachSurface() {
        val owner = arg1 as Session
        val targetSurface = arg2 as SurfaceTarget
        val executor = owner.executor
        // The callback code is 2 here, compared with 1 for the FrameProcessor variant; the surface
        // is registered with the renderer and mapped to its owner the same way.
        val listener = MultiCallbackHandler(2, owner, targetSurface)
        val surfaceOwner = targetSurface as SurfaceOwner
        val surface = surfaceOwner.obtainSurface(executor, listener)
        owner.renderer.registerOutputSurface(surface)
        owner.outputSurfaces.put(surfaceOwner, surface)
    }

    private fun logAppEvent() {
        val eventName = arg1 as String
        val parameters = arg2 as Bundle
        // Logging is skipped while CrashHandler reports AiConfig as disabled, and any throwable
        // from creating the logger or logging is reported under that class.
        if (CrashHandler.isDisabled(AiConfig::class.java)) {
            return
        }
        try {
            val ctx = com.facebook.FacebookSdk.getApplicationContext()
            EventLogger(ctx, null, null, null).impl.logEvent(eventName, parameters)
        } catch (t: Throwable) {
            CrashHandler.handleThrowable(AiConfig::class.java, t)
        }
    }

    private fun scheduleIndexing() {
        val delegate = arg1 as InfoListener
        val indexingTask = arg2 as Bridge
        if (CrashHandler.isDisabled(InfoListener::class.java)) {
            return
        }
        try {
            // The inner catch logs ordinary exceptions from timer setup, while the outer one hands
            // everything else, such as Errors, to CrashHandler.
            try {
                val previousTimer = delegate.indexingTimer
                if (previousTimer != null) {
                    previousTimer.cancel()
                }
                // Clearing the last hash makes the next tree count as changed, so the first
                // indexing run after rescheduling always sends.
                delegate.lastTreeHash = null
                val timer = Timer()
                // The task starts immediately and repeats every 1000 ms on a fresh Timer; any
                // previous timer was cancelled above, so only one runs per delegate.
                timer.scheduleAtFixedRate(indexingTask, 0L, 1000L)
                delegate.indexingTimer = timer
            } catch (e: Exception) {
                Log.e(InfoListener.TAG, "Error scheduling indexing job", e)
            }
        } catch (t: Throwable) {
            CrashHandler.handleThrowable(InfoListener::class.java, t)
        }
    }

    private fun updateHashedKey() {
        val tree = arg1 as String
        val delegate = arg2 as InfoListener
        if (CrashHandler.isDisabled(InfoListener::class.java)) {
            return
        }
        try {
            val bytes = tree.toByteArray(Charsets.UTF_8)
            // The tree is hashed as UTF-8 bytes with MD5. A request is built and sent when the
            // hash is null or differs from lastTreeHash, and the new hash is passed along with it.
            val treeHash = Hashes.digest("MD5", bytes)
            val accessToken = com.facebook.AccessToken.getCurrentAccessToken()
            // Only send the view tree when it changed since the last upload
            if (treeHash == null || treeHash != delegate.lastTreeHash) {
                val appId = com.facebook.v_2.b()
                delegate.sendIndexingRequest(InfoListener.buildRequest(tree, appId, accessToken), treeHash)
            }
        } catch (t: Throwable) {
            CrashHandler.handleThrowable(InfoListener::class.java, t)
        }
    }

    /**
     * Either runnable may be null and is then skipped; if the first throws, the second does not
     * run.
     */
    private fun runBoth() {
        val first = arg1 as Runnable?
        val second = arg2 as Runnable?
        first?.run()
        second?.run()
    }

    private fun acceptValue() {
        @Suppress("UNCHECKED_CAST")
        (arg1 as androidx.media3.common.util.k_2<Value>).accept(arg2 as Value)
    }

    private fun registerTask() {
        val registry = arg1 as Registry
        val presenter = arg2 as Presenter
        registry.register(presenter)
    }

    private fun addPendingListener() {
        val listeners = arg1 as ExtendedRenderUnit
        val operation = arg2 as ExtendedRenderUnit.Listener
        // A closed unit ignores new listeners. Otherwise the listener is appended and dispatch
        // runs at once when activeIndex is zero or more.
        if (!listeners.closed) {
            listeners.listeners.add(operation)
            if (listeners.activeIndex >= 0) {
                listeners.dispatch()
            }
        }
    }

    /**
     * Builds a task with code 14, storing processor as arg1 and completer as arg2.
     */
    constructor(
        processor: DeferredProcessor,
        request: ProcessorRequest,
        completer: androidx.concurrent.futures.CallbackToFutureAdapter.Completer<*>
    ) : this(14, processor, completer)
}
