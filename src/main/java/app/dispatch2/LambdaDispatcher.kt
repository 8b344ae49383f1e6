/*
 * Adapts many unrelated callbacks to the single Function1 type: each instance pairs a target
 * object with an integer kind, and invoke casts both target and argument to the types that kind
 * expects before running one fixed action. A mismatch between kind and the object types fails at
 * the cast rather than being skipped. Several kinds only queue a task on the target's executor and
 * return Unit at once, so the work runs later on that executor. Other kinds return a computed
 * value such as a distance, a string or a Boolean. Two kinds write an HTTP request or response
 * into an ApiInterceptorLog section.
 */
package app.dispatch2

import android.content.Context
import android.content.Intent

import app.db.DatabaseClient
import app.dispatch3.EventRelay
import app.dispatch3.EventRelayTask
import app.dispatch4.EventForwarder
import app.dispatch4.EventForwarderTask
import app.dispatch5.SignalForwarder
import app.dispatch5.SignalForwarderTask
import app.events.Event
import app.events.Signal
import app.storage.Database

import co.fentenor.geniechat.LiveTextTranslationActivity
import co.fentenor.geniechat.MainActivity

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.UserProfileChangeRequest

import dev.fluttercommunity.workmanager.BackgroundWorker

import io.flutter.FlutterInjector
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthUser
import io.flutter.plugins.urllauncher.UrlLauncher
import io.flutter.plugins.videoplayer.VideoPlayerPlugin

import j2.k0_2
import j2.n1_2
import j2.o1_2
import j2.r2_2
import j2.u1
import j2.y

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.CancellationException

import kotlin.Result
import kotlin.Unit
import kotlin.math.abs
import kotlin.text.t_2

import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.cache.DiskLruCache

import q1.q0_2

import t2.i0_2

import us.r_2

import app.util2.InteropUtils

import unnamed.ApiInterceptorLog
import unnamed.EventFactory
import unnamed.EventPayload
import unnamed.EventTracker
import unnamed.EventType
import unnamed.Layouts
import unnamed.Listeners
import unnamed.LoadTiming
import unnamed.Observers
import unnamed.Option
import unnamed.OptionMatcher
import unnamed.Receivers
import unnamed.SponsoredAgentLoad

/**
 * Runs one of several small callbacks, chosen by [kind], against [target].
 */
class LambdaDispatcher(val target: Any?, val kind: Int) : Function1<Any?, Any?> {

    /**
     * Every branch returns, either Unit or the value its action yields; callers that need a result
     * must use a kind that computes one.
     */
    override fun invoke(value: Any?): Any? {
        // Kinds 0 to 28 are matched one by one, and any other value, including negatives, falls to
        // the else branch that stores a database.
        when (kind) {
            0 -> {
                val relay = target as SignalRelay
                val signal = value as Signal
                // The signal is wrapped in a task with flag 0 and queued, so invoke returns before
                // the relay handles it.
                relay.executor.execute(SignalRelayTask(relay, signal, 0))
                return Unit
            }
            1 -> {
                val worker = target as BackgroundWorker
                val result = value as Result<*>
                // A success holding true takes the first result, and a success holding false or
                // null takes the second; a failure passes its exception message, which may be
                // null.
                if (result.isSuccess) {
                    val outcome = result.getOrNull()
                    val succeeded = outcome as Boolean?
                    worker.e(if (succeeded ?: false) androidx.work.c_2.a.c_3() else androidx.work.c_2.a.b_2())
                } else if (result.isFailure) {
                    val error = result.exceptionOrNull()
                    worker.e(androidx.work.c_2.a.a_2(), error?.message)
                }
                return Unit
            }
            2 -> {
                val relay = target as EventRelay
                val event = value as Event
                // Same queueing pattern as kind 0, but with flag 1 on the event task.
                relay.executor.execute(EventRelayTask(relay, event, 1))
                return Unit
            }
            3 -> {
                val forwarder = target as EventForwarder
                val event = value as Event
                forwarder.executor.execute(EventForwarderTask(forwarder, event, 1))
                return Unit
            }
            4 -> {
                val load = target as SponsoredAgentLoad?
                val timing = value as LoadTiming
                // A null load drops the timing silently, and no event is registered or tracked.
                if (load != null) {
                    val agent = load.agent
                    val agentId = load.agentId
                    // Registration runs before the event is built, so the factory is told about
                    // this agent first.
                    InteropUtils.register(EventFactory, agent, agentId)
                    // The duration is the measured one when present, otherwise the estimate; the
                    // full timing also travels in the payload.
                    val event = EventFactory.create(
                        EventType.SponsoredAgentLoadTiming,
                        agent,
                        agentId,
                        timing.measuredDuration() ?: timing.estimatedDuration(),
                        payload = EventPayload(timing = timing)
                    )
                    EventTracker.track(event)
                }
                return Unit
            }
            5 -> {
                val forwarder = target as SignalForwarder
                val signal = value as Signal
                forwarder.executor.execute(SignalForwarderTask(forwarder, signal, 1))
                return Unit
            }
            6 -> {
                val matcher = target as OptionMatcher
                val option = value as Option
                // A null option value counts as 0, so with matcher target 5 an empty option scores
                // 5 and a value of 8 scores 3.
                return abs((option.value ?: 0) - matcher.target)
            }
            7 -> {
                val config = target as Layouts.LayoutConfig
                val request = value as Layouts.LayoutRequest
                // The request is rebuilt with its first field set to null and every other field
                // copied, and only the resolved value is returned.
                return config.resolve(
                    Layouts.LayoutRequest(null, request.key, request.primary, request.secondary, request.tag)
                ).value
            }
            8 -> {
                val handler = target as Receivers.Handler
                val event = value as Event
                // Queues with flag 0, unlike the Listeners and Observers handlers below, which use
                // 1.
                handler.executor.execute(Receivers.HandlerTask(handler, event, 0))
                return Unit
            }
            9 -> {
                return FlutterFirebaseAuthUser.a(target as UserProfileChangeRequest.Builder, value as FirebaseUser)
            }
            10 -> {
                return FlutterFirebaseAuthUser.b(target as PhoneAuthCredential, value as FirebaseUser)
            }
            11 -> {
                return UrlLauncher.a(target as Context, value as Intent)
            }
            12 -> {
                return VideoPlayerPlugin.c(target as FlutterInjector, value as String)
            }
            13 -> {
                val holder = target as n1_2
                val entry = value as o1_2
                return holder.a.a(entry.e)
            }
            14 -> {
                val entry = target as o1_2
                // Returns true only when the argument's b field equals the target entry.
                return (value as u1).b == entry
            }
            15 -> {
                val composer = target as k0_2
                (composer as y).c(value)
                return Unit
            }
            16 -> {
                val recomposer = target as r2_2
                val cause = value as Throwable?
                val cancellation: CancellationException = vn.h_2.a("Recomposer effect job completed", cause)
                // The whole shutdown runs under the lock held in b, so no other holder of that
                // lock sees a half-updated state.
                synchronized(recomposer.b) {
                    val job = recomposer.c_4
                    // With a live job, the state moves to ShuttingDown, the job is cancelled with
                    // the wrapped cause, q is cleared, and a completion handler finishes the rest
                    // later.
                    if (job != null) {
                        recomposer.t.i(r2_2.d_2.ShuttingDown)
                        job.cancel(cancellation)
                        recomposer.q = null
                        job.invokeOnCompletion(bc.d_2(23, recomposer, cause))
                    } else {
                        // With no job, the cancellation is kept in d and the state jumps straight
                        // to ShutDown.
                        recomposer.d = cancellation
                        recomposer.t.i(r2_2.d_2.ShutDown)
                    }
                }
                return Unit
            }
            17 -> {
                val observer = target as q0_2
                // Only values of that one type get g(4) called before the observer receives them;
                // every value reaches d.
                if (value is i0_2) {
                    val stateObject = value as i0_2
                    stateObject.g(4)
                }
                observer.d(value)
                return Unit
            }
            18 -> {
                val handler = target as Listeners.Handler
                val event = value as Event
                handler.executor.execute(Listeners.HandlerTask(handler, event, 1))
                return Unit
            }
            19 -> {
                val handler = target as Observers.Handler
                val event = value as Event
                handler.executor.execute(Observers.HandlerTask(handler, event, 1))
                return Unit
            }
            20 -> {
                val request = target as Request
                val section = value as ApiInterceptorLog
                // Headers are logged one per line as name: value, before any body.
                for (header in request.headers) {
                    val line = "${header.first}: ${header.second}"
                    section.log(line)
                }
                val requestBody: RequestBody? = request.body
                if (requestBody != null) {
                    try {
                        val buffer = us.e_2()
                        // The body is copied into a buffer so it can be logged, and a body that
                        // fails to write is reported through the catch instead of escaping.
                        requestBody.writeTo(buffer)
                        val isGzip = t_2.i(request.header("Content-Encoding"), "gzip")
                        // Taken before decoding, so the size line shows the compressed byte count
                        // next to the decoded count.
                        val bufferSize = buffer.b
                        if (!isGzip) {
                            val line = "Body: " + buffer.k0()
                            section.log(line)
                            return Unit
                        }
                        // Gzip bodies are decoded before they are logged
                        val decoded = us.e_2()
                        // The stream wrapping the compressed buffer is closed by use even if
                        // decoding throws, and the catch below still logs the failure.
                        r_2(buffer).use { decoded.k(it) }
                        val sizeLine = "Body: gzip — " + bufferSize + " bytes on the wire, " + decoded.b + " decoded"
                        section.log(sizeLine)
                        val bodyLine = "Body: " + decoded.k0()
                        section.log(bodyLine)
                        return Unit
                    } catch (error: Exception) {
                        // Any exception while copying or decoding becomes a single log line, and
                        // invoke still returns Unit.
                        val line = "Body: (could not read: " + error.message + ")"
                        section.log(line)
                        return Unit
                    }
                }
                return Unit
            }
            21 -> {
                val response = target as Response
                val section = value as ApiInterceptorLog
                // The status message is logged first, then each header on its own line.
                val line = "Message: " + response.message
                section.log(line)
                for (header in response.headers) {
                    section.log("${header.first}: ${header.second}")
                }
                // Only responses that may carry a body get it logged
                if (response.request.method != "HEAD") {
                    val code = response.code
                    // For 1xx, 204 and 304 codes the body is logged only when Content-Length
                    // parses as a number or Transfer-Encoding is chunked; all other codes go
                    // straight to body logging.
                    if (code in 100..<200 || code == 204 || code == 304) {
                        val contentLength = response.headers["Content-Length"]
                        // A missing or non-numeric Content-Length becomes -1, the marker tested
                        // below.
                        val parsedLength: Long = if (contentLength != null) {
                            try {
                                contentLength.toLong()
                            } catch (error: NumberFormatException) {
                                -1
                            }
                        } else {
                            -1
                        }
                        // For example, a 204 with no Content-Length and no chunked encoding stops
                        // here, after the headers only.
                        if (parsedLength == -1L && !"chunked".equals(response.header("Transfer-Encoding"), ignoreCase = true)) {
                            return Unit
                        }
                    }
                    // peekBody reads at most 1048576 bytes (1 MiB) into a copy, leaving the
                    // response body still readable by its consumer.
                    section.log("Body: " + response.peekBody(1048576L).string())
                }
                return Unit
            }
            22 -> {
                val activity = target as LiveTextTranslationActivity
                val languageCodes = value as Set<String>
                val unit: Unit =
                    if (!activity.isFinishing && !activity.isReleased && activity.languageSelection == null) {
                        activity.onLanguagesDownloaded(languageCodes)
                    } else {
                        Unit
                    }
                return unit
            }
            23 -> {
                val activity = target as MainActivity
                val marker = value as String
                // The marker string is handed to the activity as it is.
                activity.handleMarker(marker)
                return Unit
            }
            24 -> {
                val items = target as ArrayList<String>
                val item = value as String
                // Appends to the caller's list in place, keeping duplicates and order of arrival.
                items.add(item)
                return Unit
            }
            25 -> {
                val result = target as MethodChannel.Result
                val text = value as String
                // Sends the text back over the method channel as the call's success result.
                result.success(text)
                return Unit
            }
            26 -> {
                val serializer = target as ns.q0_2
                val builder = value as ls.a
                val annotations = serializer.b
                // Copies the serializer's b field onto the builder, replacing whatever the builder
                // held.
                builder.b = annotations
                return Unit
            }
            27 -> {
                val descriptor = target
                val index = value as Int
                // Builds one line per index as the f(index) text, a colon and space, then the i()
                // text of h(index).
                return (descriptor as ls.e_2).f(index).toString() + ": " + (descriptor as ls.e_2).h(index).i()
            }
            28 -> {
                return DiskLruCache.c(target as DiskLruCache, value as IOException)
            }
            else -> {
                val client = target as DatabaseClient
                val db = value as Database
                // Overwrites the client's database with the given one; this branch also catches
                // every unmatched kind.
                client.database = db
                return Unit
            }
        }
    }
}
