/*
 * Routes many unrelated callbacks through one class, where the constructor's case value picks
 * which behaviour each override performs. Flutter message calls for the app inbox turn the reply
 * into a result callback and forward it to the inbox repository, while method calls cover image
 * compression, text-processing stubs and draining queued analytics events. The enable callback
 * either installs a crash handler and uploads pending reports, stores error reports, or starts a
 * periodic task, depending on case. The key-parsing override turns serialized key protos into
 * validated parameter and key objects for two AES formats. The instance keeps no state besides
 * case; shared state lives in the objects it calls.
 */
package app.bridge2

import android.media.MediaCodecInfo
import android.util.Log
import android.view.View

import androidx.camera.core.impl.r2_2

import app.audio.AppsFlyerBridge as EventBridge
import app.audio.ImageCompressor

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.util.ViewUtils

import java.io.File
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import unnamed.i4
import unnamed.s4

// `case` selects which of the bundled callbacks this instance performs.
class PluginHandler(val case: Int) :
    BasicMessageChannel.MessageHandler<Any?>, b9.a0, s4.l, s4.w, s4.z,
    PurchasesUpdatedListener, MethodChannel.MethodCallHandler, DeepLinkListener, ViewUtils.ViewVisitor, jf.n_2,
    com.google.crypto.tink.internal.u_2, com.google.crypto.tink.internal.r_2, com.google.crypto.tink.internal.f_2,
    com.google.crypto.tink.internal.c_2
    {

    // The plugin argument is discarded; only case is kept.
    constructor(plugin: com.pelveno.pelveno_plugin.a, case: Int) : this(case)

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // Each branch resolves the same inbox object, wraps reply into a result callback, logs the
        // call and forwards it; exceptions from the forward are logged and not rethrown, and
        // nothing here answers reply directly.
        when (case) {
            0 -> {
                // The message must be a list with at least two entries, page then page size; a
                // non-list or shorter message throws before any logging.
                message as List<Any?>
                val p0 = message[0] as Long?
                val p1 = message[1] as Long?
                val replyCallback = io.flutter.plugins.firebase.crashlytics.generated.b_2(reply, 24)
                val appInbox = an.a.a().d()
                // A null page or size stays null rather than getting a default; Long values beyond
                // Int range wrap when narrowed, e.g. 4294967297 becomes 1.
                val page = p0?.toInt()
                val pageSize = p1?.toInt()
                val callback = AppInboxMessagesCallback(replyCallback as (Result<NativeAppInboxMessageList>) -> Unit)
                val inbox = appInbox as to.b_2
                yo.j.e()
                yo.e_2.h(
                    to.b_2.b, "getAppInboxMessages(): ",
                    "page = [", page, "], pageSize = [", pageSize, "], callback = [", callback, "]"
                )
                // Only this call is guarded; exceptions raised earlier in the branch, such as a
                // failed cast, propagate to the channel.
                try {
                    inbox.a.a(page, pageSize, callback)
                } catch (e: Throwable) {
                    yo.e_2.f(to.b_2.b, "getAppInboxMessages(): ", e)
                }
            }
            // This branch and the next do not read the message content.
            1 -> {
                val replyCallback = io.flutter.plugins.firebase.crashlytics.generated.b_2(reply, 28)
                val appInbox = an.a.a().d()
                val callback = AppInboxCountCallback(replyCallback as (Result<Long>) -> Unit)
                val inbox = appInbox as to.b_2
                yo.j.e()
                yo.e_2.h(to.b_2.b, "getAppInboxMessagesCount(): ", "callback = [", callback, "]")
                try {
                    // The count request goes to the repository's inner store, which must be a
                    // wn.b_2 for the cast to succeed.
                    val repository = inbox.a
                    yo.e_2.h(jo.a.b, "getMessagesCount(): ", "countResultCallback = [", callback, "]")
                    (repository.a as wn.b_2).b(callback)
                } catch (e: Throwable) {
                    yo.e_2.f(to.b_2.b, "getAppInboxMessagesCount(): ", e)
                }
            }
            else -> {
                // Every case other than 0 and 1 lands here, the branch logged as marking all
                // messages opened.
                val replyCallback = io.flutter.plugins.firebase.crashlytics.generated.b_2(reply, 26)
                val appInbox = an.a.a().d()
                val callback = AppInboxCountCallback2(replyCallback as (Result<Unit>) -> Unit)
                val inbox = appInbox as to.b_2
                yo.j.e()
                yo.e_2.h(to.b_2.b, "markAllMessagesAsOpened(): ", "callback = [", callback, "]")
                try {
                    inbox.a.b(callback)
                } catch (e: Throwable) {
                    yo.e_2.f(to.b_2.b, "markAllMessagesAsOpened(): ", e)
                }
            }
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = when (case) {
        // Only cases 13 and 14 have their own branches; every other case serves the event-drain
        // channel.
        13 -> when (call.method) {
            "compressIfMirrored" -> {
                try {
                    // A missing argument makes requireNotNull throw IllegalArgumentException,
                    // which the Exception catch turns into an IMAGE_COMPRESSION_FAILED error
                    // reply.
                    val inputPath = requireNotNull(call.argument<String>("inputPath"))
                    val outputPath = requireNotNull(call.argument<String>("outputPath"))
                    // Quality is read as Number so integer and floating values both work; 85.9
                    // truncates to 85.
                    val quality = requireNotNull(call.argument<Number>("quality")).toInt()
                    val format = requireNotNull(call.argument<String>("format"))

                    ImageCompressor.compressImage(File(inputPath), File(outputPath), quality, format).let {
                        result.success(it)
                    }
                }
                catch (e: Exception) {
                    result.error("IMAGE_COMPRESSION_FAILED", e.message, null)
                } catch (e: OutOfMemoryError) {
                    result.error("IMAGE_COMPRESSION_FAILED", "Insufficient memory to decode image", null)
                }
            }
            else -> result.notImplemented()
        }
        14 -> {
            when {
                // An empty map means no text actions are offered, and processTextAction answers
                // null every time.
                call.method == "ProcessText.queryTextActions" -> {
                    result.success(mapOf<Any?, Any?>())
                }
                call.method == "ProcessText.processTextAction" -> result.success(null)
                else -> result.notImplemented()
            }
        }
        else -> with (EventBridge) {
            when {
                call.method == "drain" -> {
                    // Events are copied into lists before the queue is cleared, so the reply still
                    // holds them; the reply also reports whether tracking has started.
                    val events = pendingEvents.map { it.toList() }
                    pendingEvents.clear()
                    drained = true
                    result.success(
                        mapOf(
                            Pair("started", trackingStarted),
                            Pair("events", events)
                        )
                    )
                }
                else -> result.notImplemented()
            }
        }
    }

    override fun run(view: View) = view.hasFocus()

    // Ranks a codec by name: 1 for names starting with OMX.google or c2.android, 0 for all others,
    // e.g. c2.android.aac.decoder scores 1; a codec that is not an s4.s throws on the cast.
    override fun g(codec: Any?): Int {
        val name = (codec as s4.s).a_4
        if (!name.startsWith("OMX.google") && !name.startsWith("c2.android")) {
            return 0
        }
        return 1
    }

    // Passes the same three arguments straight to s4.y.e; the exception type is declared for Java
    // callers.
    @Throws(s4.y.b_2::class)
    override fun c(mimeType: String, secure: Boolean, discard: Boolean) = s4.y.e(mimeType, secure, discard)

    override fun i(enabled: Boolean) {
        // In every branch nothing happens when enabled is false.
        when (case) {
            22 -> {
                if (enabled) {
                    // The check of nf.a.d and the install run under one lock, so a repeated enable
                    // only logs Already enabled!; the new handler is built from the previous
                    // default handler.
                    synchronized(nf.a.b) {
                        if (com.facebook.q0_2.c()) {
                            nf.a.a_2.a()
                        }
                        if (nf.a.d != null) {
                            Log.w(nf.a.c, "Already enabled!")
                        } else {
                            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                            val handler = nf.a(previousHandler, null)
                            nf.a.d = handler
                            Thread.setDefaultUncaughtExceptionHandler(handler)
                        }
                    }
                    // This part runs only when the CrashShield flag is set; the pending-report
                    // upload further requires q0_2.c() true and p0.x() false.
                    if (jf.o_2.b(jf.o_2.a.CrashShield)) {
                        lf.a.b = true
                        if (com.facebook.q0_2.c()) {
                            if (!jf.p0.x()) {
                                val reportDir = lf.f_2.b()
                                // A missing report directory or a failed listing yields an empty
                                // array, so the loop does nothing.
                                val reportFiles: Array<File> = if (reportDir == null) {
                                    arrayOf()
                                } else {
                                    reportDir.listFiles(com.google.firebase.crashlytics.internal.persistence.a(5)) ?: arrayOf()
                                }
                                val requests = ArrayList<com.facebook.y>()
                                for (reportFile in reportFiles) {
                                    val data = lf.b_2(reportFile, null)
                                    // Only reports whose a() holds are sent; a JSONException while
                                    // building one drops just that report.
                                    if (data.a()) {
                                        val params = JSONObject()
                                        try {
                                            params.put("crash_shield", data.toString())
                                            // Each request posts to the value of v_2.b() followed
                                            // by /instruments.
                                            val path = String.format("%s/instruments", com.facebook.v_2.b())
                                            requests.add(com.facebook.y.k.h(null, path, params, com.facebook.e_2(data, 1)))
                                        } catch (e: JSONException) {
                                        }
                                    }
                                }
                                // Requests go out as one batch on the executor from v_2.c(), and
                                // only when at least one report qualified.
                                if (requests.isNotEmpty()) {
                                    val batch = com.facebook.e0_2(requests)
                                    jf.q0_2.c(batch)
                                    com.facebook.d0_2(batch).executeOnExecutor(com.facebook.v_2.c())
                                }
                            }
                        }
                        of.a.b = true
                    }
                    if (jf.o_2.b(jf.o_2.a.ThreadCheck)) {
                        // Only touches the thread-check class so that it gets initialised.
                        qf.a.a
                    }
                }
            }
            // Collects error report files, keeps those with both b and c set, sorts them and
            // stores at most the first 1000 under error_reports.
            23 -> {
                if (enabled) {
                    if (com.facebook.q0_2.c() && !jf.p0.x()) {
                        val reportDir = lf.f_2.b()
                        val reportFiles: Array<File> = if (reportDir == null) {
                            arrayOf()
                        } else {
                            reportDir.listFiles(com.google.firebase.crashlytics.internal.persistence.a(6))
                        }
                        val reports = ArrayList<pf.a>()
                        for (reportFile in reportFiles) {
                            val report = pf.a(reportFile)
                            if (report.b != null && report.c != null) {
                                reports.add(report)
                            }
                        }
                        // Sorting comes before the cap, so with 1500 reports the ones at indices 0
                        // to 999 in comparator order are stored.
                        reports.sortWith(r2_2(17))
                        val array = JSONArray()
                        var i = 0
                        while (i < reports.size && i < 1000) {
                            array.put(reports[i])
                            i++
                        }
                        lf.f_2.f("error_reports", array, com.facebook.e_2(reports, 2))
                    }
                }
            }
            else -> {
                // All other cases start a one-time task: getAndSet(true) lets only the first
                // enable proceed, and the of.a.b checks skip the work when they report the class.
                if (enabled) {
                    val handlerClass = mf.c_2::class.java
                    synchronized(handlerClass) {
                        if (!of.a.b(handlerClass)) {
                            try {
                                if (!mf.c_2.a_4.getAndSet(true)) {
                                    if (com.facebook.q0_2.c()) {
                                        mf.c_2.a()
                                    }
                                    if (!of.a.b(mf.a::class.java)) {
                                        try {
                                            // mf.a.d runs at once and then every 500 ms; a
                                            // scheduling failure is passed to of.a.a with the
                                            // class instead of propagating.
                                            mf.a.b.scheduleWithFixedDelay(mf.a.d, 0L, 500L, TimeUnit.MILLISECONDS)
                                        } catch (e: Throwable) {
                                            of.a.a(mf.a::class.java, e)
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                of.a.a(handlerClass, e)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
        // Falls back to {} when there is no deep link or click event, and is_deferred is added
        // only when that flag is present.
        val payload = deepLinkResult.deepLink?.clickEvent?.let { JSONObjectInstrumentation.toString(it) } ?: "{}"
        val json = JSONObject(payload)

        deepLinkResult.deepLink?.isDeferred?.let {
            json.put("is_deferred", it)
        }

        // Status is sent in every case; error is null when the result has none.
        EventBridge.sendEvent(
            "udl",
            mapOf(
                Pair("status", deepLinkResult.status.name),
                Pair("error", deepLinkResult.error?.toString()),
                Pair("clickEventJson", JSONObjectInstrumentation.toString(json))
            )
        )
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Purchase updates are ignored here.
    }

    @Throws(GeneralSecurityException::class)
    override fun f(keySerialization: com.google.crypto.tink.internal.c0_2, access: kj.z): kj.f_2 = when (case) {
        // Case 28 parses AES-CTR-HMAC AEAD keys and every other case parses AES-EAX keys; both
        // check the type URL, decode the proto, reject nonzero versions, validate sizes into a
        // parameters builder, then build the key with secret bytes wrapped under access.
        28 -> {
            // A type URL mismatch raises IllegalArgumentException before any decoding.
            if (keySerialization.a != "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey") {
                throw IllegalArgumentException("Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseKey")
            }
            try {
                val protoKey = vj.h_2.I(com.google.crypto.tink.shaded.protobuf.v_2.a(), keySerialization.c)
                if (protoKey.G() != 0) throw GeneralSecurityException("Only version 0 keys are accepted")

                val paramsBuilder = lj.k_2.a(null)
                val aesKeySize = protoKey.D().E().size()
                // The AES key must be exactly 16, 24 or 32 bytes; 20 bytes fails here.
                if (aesKeySize != 16 && aesKeySize != 24 && aesKeySize != 32) {
                    throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", aesKeySize))
                }
                paramsBuilder.a = aesKeySize
                val hmacKeySize = protoKey.E().E().size()
                // The HMAC key has only a lower bound, so 64 bytes passes and 15 fails.
                if (hmacKeySize < 16) {
                    throw InvalidAlgorithmParameterException(String.format("Invalid key size in bytes %d; HMAC key must be at least 16 bytes", hmacKeySize))
                }
                paramsBuilder.b = hmacKeySize
                // Tag size comes from the HMAC parameters, and 10 is the smallest value allowed.
                val tagSize = protoKey.E().G().E()
                if (tagSize < 10) {
                    throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize))
                }
                paramsBuilder.c = tagSize
                paramsBuilder.d = lj.m_2.a(protoKey.E().G().D())
                paramsBuilder.e = lj.m_2.b(keySerialization.e)
                val parameters = paramsBuilder.a()

                val keyBuilder = lj.g_2.a(null)
                keyBuilder.a_4 = parameters
                val aesKeyBytes = protoKey.D().E().l()
                kj.z.a(access)
                keyBuilder.b = xj.b_2.a(aesKeyBytes, access)
                keyBuilder.c = xj.b_2.a(protoKey.E().E().l(), access)
                keyBuilder.d = keySerialization.f
                keyBuilder.a()
            } catch (e: com.google.crypto.tink.shaded.protobuf.q0_2) {
                throw GeneralSecurityException("Parsing AesCtrHmacAeadKey failed")
            }
        }
        else -> {
            if (keySerialization.a != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
                throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
            }
            try {
                val protoKey = vj.r_2.I(com.google.crypto.tink.shaded.protobuf.v_2.a(), keySerialization.c)
                if (protoKey.G() != 0) throw GeneralSecurityException("Only version 0 keys are accepted")

                val paramsBuilder = lj.u_2.a(null)
                val keySize = protoKey.D().size()
                if (keySize != 16 && keySize != 24 && keySize != 32) {
                    throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", keySize))
                }
                paramsBuilder.a = keySize
                val ivSize = protoKey.E().C()
                // The IV must be 12 or 16 bytes; 12 passes and 8 fails.
                if (ivSize != 12 && ivSize != 16) {
                    throw GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", ivSize))
                }
                paramsBuilder.b = ivSize
                // The tag size is fixed at 16 bytes here rather than read from the proto.
                paramsBuilder.c = 16
                paramsBuilder.d = lj.w_2.a(keySerialization.e)
                val parameters = paramsBuilder.a()

                val keyBuilder = lj.q_2.a(null)
                keyBuilder.a_4 = parameters
                val keyBytes = protoKey.D().l()
                kj.z.a(access)
                keyBuilder.b = xj.b_2.a(keyBytes, access)
                keyBuilder.c = keySerialization.f
                keyBuilder.a()
            } catch (e: com.google.crypto.tink.shaded.protobuf.q0_2) {
                throw GeneralSecurityException("Parsing AesEaxcKey failed")
            }
        }
    }

    override fun h(): Array<b9.v_2> {
        return arrayOf(i4.b())
    }

    companion object {
        /**
         * Lets callers holding the performance point as Any? cast it; null stays null and a wrong
         * type throws ClassCastException.
         */
        @JvmStatic
        fun asPerformancePoint(pp: Any?) = pp as MediaCodecInfo.VideoCapabilities.PerformancePoint?
    }

}
