/*
 * Runs one of a fixed set of startup and background actions, picked by the integer given at
 * construction. Most branches use the same guard: CrashShield.isCrashing skips the action for a
 * class already marked as failing, and any Throwable inside goes to CrashShield.handleThrowable
 * instead of leaving run. Branches do not depend on each other. The state they touch is in static
 * fields of the classes they call, such as session, model, event and settings holders.
 */
package startup

import android.app.ActivityManager
import android.content.Context
import android.preference.PreferenceManager
import android.util.Log

import com.appsflyer.internal.AFj1rSDK
import com.valsaza.webrtc.SurfaceTextureRenderer
import com.facebook.v_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.newrelic.agent.android.TaskQueue
import com.newrelic.agent.android.instrumentation.InstrumentationDelegate
import com.newrelic.agent.android.payload.PayloadController

import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin

import app.bridge2.CauseFunction
import app.bridge2.NativeEnumCode

import java.util.UUID

import common.AdvertisingInfo
import common.AppSettingsLoader
import common.CredentialProvider
import common.Features
import common.SettingsLoader

import app.audio.TikTokIdentity

import bootstrap.LazyInitializer
import crashshield.CrashShield
import events.AppEventLogger
import events.AppKey
import events.EventFlusher
import events.EventLoggerCore
import events.EventStorage
import events.EventsBootstrap
import events.FlushReason
import events.SessionEventsState
import events.UserDataCache
import hooks.SessionHooks
import integrity.IntegrityCheck
import models.ModelRegistry
import monitor.ProcessMonitor
import tracking.TrackingInitializer

import org.json.JSONObject
import org.webrtc.EglBase10Impl
import org.webrtc.EglBase14Impl

/**
 * taskId picks the branch in run; values outside 0 through 28 match no branch, so run does nothing
 * for them.
 */
class StartupTask(@JvmField val taskId: Int) : Runnable {

    override fun run() {
        when (this.taskId) {
            0 -> SessionHooks.trigger()
            1 -> {
                var sourceInfo: SourceAppInfo? = null
                // A session is restored only when none is held, so an existing session is never
                // overwritten.
                if (CodecFactory.currentSession == null) {
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(v_2.a())
                    val createTime = sharedPreferences.getLong("com.facebook.appevents.SessionInfo.sessionStartTime", 0)
                    val endTime = sharedPreferences.getLong("com.facebook.appevents.SessionInfo.sessionEndTime", 0)
                    val string = sharedPreferences.getString("com.facebook.appevents.SessionInfo.sessionId", null)

                    // A session is rebuilt only when both timestamps are non-zero and an id string
                    // is stored; otherwise currentSession is set to null, which it already was.
                    val restored: SessionRecord? = if (createTime != 0L && endTime != 0L && string != null) {
                        val session = SessionRecord(createTime, endTime)
                        session.interruptionCount = sharedPreferences.getInt("com.facebook.appevents.SessionInfo.interruptionCount", 0)

                        val source_application_preferences = PreferenceManager.getDefaultSharedPreferences(v_2.a())
                        // Source info is attached only when the package key exists; otherwise
                        // sourceInfo stays null and the restored session has none.
                        if (source_application_preferences.contains("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage")) {
                            val applicationPackage = source_application_preferences.getString("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage", null)
                            val opendByAppLik = source_application_preferences.getBoolean("com.facebook.appevents.SourceApplicationInfo.openedByApplink", false)
                            sourceInfo = SourceAppInfo(applicationPackage, opendByAppLik)
                        }
                        session.sourceApplicationInfo = sourceInfo
                        session.restoredAt = System.currentTimeMillis()
                        session.sessionId = UUID.fromString(string)
                        session
                    } else {
                        null
                    }
                    CodecFactory.currentSession = restored
                }
            }
            2 -> {
                if (!CrashShield.isCrashing(ModelRegistry::class.java)) {
                    try {
                        val sharedPreferences = v_2.a().getSharedPreferences("com.facebook.internal.MODEL_STORE", 0)
                        val string = sharedPreferences.getString("models", null)
                        // A missing or empty stored string gives an empty JSON object, and an
                        // empty object never counts as cached.
                        var models = if (!string.isNullOrEmpty()) JSONObject(string) else JSONObject()
                        val timestamp = sharedPreferences.getLong("model_request_timestamp", 0L)
                        var cached = false
                        // Stored models are used only when model requests are enabled, something
                        // is stored and a request time was saved; if the age check throws, cached
                        // stays false and a fetch follows.
                        if (Features.isEnabled(Features.Feature.ModelRequest) && models.length() != 0) {
                            if (!CrashShield.isCrashing(ModelRegistry) && timestamp != 0L) {
                                try {
                                    // stored models are reused while they are less than three days old
                                    cached = System.currentTimeMillis() - timestamp < 259200000L
                                } catch (th: Throwable) {
                                    CrashShield.handleThrowable(ModelRegistry, th)
                                }
                            }
                        }
                        if (!cached) {
                            // A null fetch result returns from run at once, so nothing is saved or
                            // registered and the old stored models stay as they were.
                            models = ModelRegistry.fetchModels() ?: return
                            // The models and the current time are saved together, which restarts
                            // the age window checked above.
                            sharedPreferences.edit().putString("models", models.toString())
                                .putLong("model_request_timestamp", System.currentTimeMillis()).apply()
                        }
                        ModelRegistry.addModels(models)
                        ModelRegistry.enableModelFeatures()
                    } catch (e: Exception) {
                    } catch (th: Throwable) {
                        // Plain Exceptions are dropped without a report; only other Throwables
                        // reach CrashShield.
                        CrashShield.handleThrowable(ModelRegistry::class.java, th)
                    }
                }
            }
            3 -> {
                // This branch checks the ModelRegistry crash state, although the call it guards
                // goes to LazyInitializer.
                if (!CrashShield.isCrashing(ModelRegistry::class.java)) {
                    try {
                        LazyInitializer.enable()
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(ModelRegistry::class.java, th)
                    }
                }
            }
            4 -> {
                if (!CrashShield.isCrashing(ModelRegistry::class.java)) {
                    try {
                        // The guards nest: a failure inside is reported for IntegrityCheck, and
                        // only a throwable escaping that handler reaches the ModelRegistry
                        // handler.
                        if (!CrashShield.isCrashing(IntegrityCheck::class.java)) {
                            try {
                                // enabled is set before the flag is read, so if reading throws,
                                // enabled stays true and sampleEnabled keeps its old value.
                                IntegrityCheck.enabled = true
                                IntegrityCheck.sampleEnabled = CredentialProvider.getFlag("FBSDKFeatureIntegritySample", v_2.b(), false)
                            } catch (th: Throwable) {
                                CrashShield.handleThrowable(IntegrityCheck::class.java, th)
                            }
                        }
                    } catch (th2: Throwable) {
                        CrashShield.handleThrowable(ModelRegistry::class.java, th2)
                    }
                }
            }
            // Branches 5 to 11, 16, 26 and 27 each make one static call with no guard, so anything
            // thrown leaves run.
            5 -> AFj1rSDK.a()
            6 -> SurfaceTextureRenderer.o()
            7 -> CrashlyticsWorker.c()
            8 -> TaskQueue.a()
            9 -> InstrumentationDelegate.a()
            10 -> PayloadController.a()
            11 -> PayloadController.b()
            // the field is only read, which makes sure the class is loaded
            12 -> AlarmManagerSchedulerBroadcastReceiver.a_4
            13 -> {
                if (!CrashShield.isCrashing(LazyInitializer::class.java)) {
                    try {
                        val atomicBoolean = LazyInitializer.initialized
                        // The flag is set before initialize runs, so if initialize throws, the
                        // flag stays true and later runs of this branch skip initialize.
                        if (!atomicBoolean.get() ) {
                            atomicBoolean.set(true)
                            LazyInitializer.initialize()
                        }
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(LazyInitializer::class.java, th)
                    }
                }
            }
            14 -> {
                // The safe call sends nothing when the receiver is null; this branch and the next
                // differ only in the code and the CauseFunction argument.
                com.pelveno.pelveno_plugin.a.o?.dispatch(NativeEnumCode.IN_APP_SHOULD_BE_DISPLAYED, null, null, CauseFunction(5))
            }
            15 -> {
                com.pelveno.pelveno_plugin.a.o?.dispatch(NativeEnumCode.IN_APP_IS_DISPLAYED, null, null, CauseFunction(6))
            }
            16 -> FlutterFirebaseCrashlyticsPlugin.i()
            17 -> {
                // loading is read before the crash check, but it is reset only when the guarded
                // block runs.
                val loading = SettingsLoader.loading
                if (!CrashShield.isCrashing(SettingsLoader::class.java)) {
                    try {
                        try {
                            for (callback in SettingsLoader.pendingCallbacks) {
                                callback.onLoaded(true)
                            }
                        } finally {
                            // finally clears loading even when a callback throws; that throwable
                            // then reaches CrashShield.
                            loading.set(false)
                        }
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(SettingsLoader::class.java, th)
                    }
                }
            }
            18 -> TikTokIdentity.syncIdentity()
            19 -> {
                // Setting the flag first means this sync runs with identify on, while branch 18
                // syncs with the flag unchanged.
                TikTokIdentity.identifyEnabled = true
                TikTokIdentity.syncIdentity()
            }
            20 -> {
                if (!CrashShield.isCrashing(ProcessMonitor::class.java)) {
                    try {
                        // "activity" is the Android ACTIVITY_SERVICE name, so the cast to
                        // ActivityManager matches.
                        val systemService = v_2.a().getSystemService("activity")
                        ProcessMonitor.checkProcessState(systemService as ActivityManager)
                    } catch (e: Exception) {
                    } catch (th: Throwable) {
                        // As in branch 2, plain Exceptions are dropped and only other Throwables
                        // are reported.
                        CrashShield.handleThrowable(ProcessMonitor::class.java, th)
                    }
                }
            }
            21 -> {
                EventsBootstrap.start()
            }
            22 -> {
                if (!CrashShield.isCrashing(EventFlusher::class.java)) {
                    try {
                        // The scheduled-flush reference is cleared whether or not a flush follows;
                        // with EXPLICIT_ONLY behavior this timer sends nothing.
                        EventFlusher.scheduledFlush = null
                        if (EventLoggerCore.config.getFlushBehavior() != AppEventLogger.FlushBehavior.EXPLICIT_ONLY) {
                            EventFlusher.flush(FlushReason.TIMER)
                        }
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(EventFlusher::class.java, th)
                    }
                }
            }
            23 -> {
                if (!CrashShield.isCrashing(EventFlusher::class.java)) {
                    try {
                        // Persisting before the swap lets the old events reach storage; if persist
                        // throws, the old state is not replaced.
                        EventStorage.persist(EventFlusher.eventState)
                        EventFlusher.eventState = SessionEventsState()
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(EventFlusher::class.java, th)
                    }
                }
            }
            24 -> {
                // Keys are reduced to distinct app ids, so each id is loaded once. Example: three
                // keys with appIds A, A and B lead to two loads, one for A and one for B.
                val hashSet = HashSet<String>()
                var keys: Set<AppKey>? = null
                if (!CrashShield.isCrashing(EventFlusher::class.java)) {
                    try {
                        keys = EventFlusher.eventState.getKeys()
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(EventFlusher::class.java, th)
                    }
                }
                for (key in keys!!) {
                    hashSet.add(key.appId)
                }
                for (appId in hashSet) {
                    AppSettingsLoader.load(appId, true)
                }
            }
            25 -> {
                if (!CrashShield.isCrashing(UserDataCache::class.java)) {
                    try {
                        // If the store was never set up, a warning is logged and it is set up
                        // here, before the clear below.
                        if (!UserDataCache.initialized.get()) {
                            Log.w(UserDataCache.TAG, "initStore should have been called before calling setUserData")
                            UserDataCache.initStore()
                        }
                        UserDataCache.userData.clear()
                        // The in-memory map and the saved copy are both cleared, because writing
                        // null for a preferences key removes the stored value.
                        UserDataCache.sharedPreferences.edit().putString("com.facebook.appevents.UserDataStore.userData", null).apply()
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(UserDataCache::class.java, th)
                    }
                }
            }
            26 -> EglBase10Impl.EglConnection.a()
            27 -> EglBase14Impl.EglConnection.b()
            28 -> {
                if (!CrashShield.isCrashing(TrackingInitializer::class.java)) {
                    try {
                        val context: Context = v_2.a()
                        val advertisingInfo = AdvertisingInfo.fromContext(context)
                        // Tracking starts when no advertising info is available or limit tracking
                        // is off. enabled is set only after start returns, so a throw from start
                        // leaves enabled unchanged.
                        if (advertisingInfo == null || !advertisingInfo.limitTracking) {
                            TrackingInitializer.start()
                            TrackingInitializer.enabled = true
                        }
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(TrackingInitializer::class.java, th)
                    }
                }
            }
        }
    }

    private fun noop() = Unit
}
