/*
 * Packs many different deferred calls into one Runnable. The kind value picks a branch in run(),
 * which casts receiver and argument to that branch's types and calls into them. A caller must
 * therefore pair each kind with matching objects, or run() throws ClassCastException. Kinds 0 to
 * 28 have their own branches, and every other value falls to the executor branch. Most branches
 * forward a single call, but kind 2 rebuilds an access token from refresh results, kind 15 starts
 * a Flutter engine for a background worker, and kind 16 builds and observes a LiveData.
 */
package com.valsaza.webrtc.utils

import android.app.job.JobParameters
import android.graphics.Typeface
import android.util.Pair
import androidx.camera.core.impl.e2_2
import androidx.lifecycle.p0
import `as`.a0
import com.facebook.e0_2
import com.facebook.f0_2
import com.facebook.f_2
import com.facebook.g_2
import com.facebook.z
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.o_2
import com.google.crypto.tink.shaded.protobuf.m1_2
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.`RemoteConfigKt$configUpdates$1$registration$1`
import com.newrelic.agent.android.sessionReplay.Debouncer
import com.tiktok.appevents.TTAppEventLogger
import dev.fluttercommunity.workmanager.BackgroundWorker
import dev.fluttercommunity.workmanager.c_2
import app.dispatch2.e_2
import eq.d_2
import eq.`f_2$a`
import f0.j2_2
import f0.m2_2
import f0.m_2
import f0.n1_2
import f0.q1_2
import f0.r1_2
import f0.y1
import f5.h_2
import fc.t_2
import app.channel.w_2
import callbacks.j0
import gc.k_2
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.view.FlutterCallbackInformation
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.concurrent.Executor
import kotlin.jvm.internal.o0
import app.db.h0_2
import app.bridge3.b0
import u7.u_2
import unnamed.`y3$u`
import v5.r_2
import yb.v0_2

class CallbackDispatcher(@JvmField val kind: Int,
		@JvmField val receiver: Any?,
		@JvmField val argument: Any?): Runnable {
	override fun run() {
		when(kind) {
			0 -> {
				AnyThreadResult.a(receiver as AnyThreadResult, argument)
			}
			1 -> {
				AnyThreadSink.b(receiver as AnyThreadSink, argument)
			}
			2 -> {
				val callbacks = receiver as ArrayList<Pair<z, f0_2>>
				val requests = argument as e0_2
				// Each queued pair is invoked first, with its first element called on its second,
				// before any batch entry is processed.
				for (invocation in callbacks) {
					invocation.first.a(invocation.second)
				}
				for (batchCallback in requests.d as ArrayList<f_2>) {
					val refreshResult = batchCallback.a
					val originalAccessToken = batchCallback.b
					val permissionsCallSucceeded = batchCallback.c
					val permissions = batchCallback.d
					val declinedPermissions = batchCallback.e
					val expiredPermissions = batchCallback.f
					val refreshInProgress = batchCallback.g.d
					val token = refreshResult.a
					val expiresAt = refreshResult.b
					val dataAccessExpirationTime = refreshResult.d
					val graphDomain = refreshResult.e
					// A continue inside this try still runs the finally block, so
					// refreshInProgress is reset for every entry. That includes entries skipped
					// because no token is current or because the current user id is not the same
					// object as the original's.
					try {
						val manager = g_2.f
						if (manager.a().c == null) continue
						val currentToken = manager.a().c
						val currentUserId = currentToken?.i
						if (currentUserId !== originalAccessToken.i) continue
						// A new token is stored only if the permissions call succeeded, a token
						// came back, or a nonzero expiry was returned; otherwise nothing changes.
						// Permission sets come from the new call only when it succeeded, and from
						// the original token otherwise.
						if (permissionsCallSucceeded.get() || token != null || expiresAt != 0) {
							var expires = originalAccessToken.a_4
							// Expiry prefers the absolute value b, then the relative value c added
							// to now, and otherwise keeps the original. Example: b = 0 and c =
							// 3600 gives now plus 3,600,000 ms, one hour ahead. The 1000L factor
							// makes the product a Long.
							if (refreshResult.b != 0) {
								expires = Date(refreshResult.b * 1000L)
							} else if (refreshResult.c != 0) {
								val now = Date().time
								expires = Date(refreshResult.c * 1000L + now)
							}
							// The token, data-access expiry and graph domain each fall back to the
							// original token's value when the refresh supplied null.
							val refreshToken = token ?: originalAccessToken.e
							val applicationId = originalAccessToken.h
							val userId = originalAccessToken.i
							val newPermissions =
								if (permissionsCallSucceeded.get()) permissions else originalAccessToken.b
							val newDeclinedPermissions =
								if (permissionsCallSucceeded.get()) declinedPermissions else originalAccessToken.c
							val newExpiredPermissions =
								if (permissionsCallSucceeded.get()) expiredPermissions else originalAccessToken.d
							val source = originalAccessToken.f
							val lastRefresh = Date()
							val dataAccessExpiration: Date =
								if (dataAccessExpirationTime != null) {
									Date(dataAccessExpirationTime * 1000L)
								} else {
									originalAccessToken.j
								}
							val newGraphDomain = graphDomain ?: originalAccessToken.k
							val accessToken = com.facebook.a(
								refreshToken,
								applicationId,
								userId,
								newPermissions as Collection<String>,
								newDeclinedPermissions as Collection<String>,
								newExpiredPermissions as Collection<String>,
								source,
								expires,
								lastRefresh,
								dataAccessExpiration,
								newGraphDomain
							)
							manager.a().c(accessToken, true)
						}
					} finally {
						refreshInProgress.set(false)
					}
				}
			}
			3 -> {
				(receiver as o_2<Any>).h(argument as dj.f0_2)
			}
			4 -> {
				DefaultFirebaseAppCheck.b(receiver as DefaultFirebaseAppCheck, argument as AppCheckToken)
			}
			5 -> {
				DefaultFirebaseAppCheck.g(receiver as DefaultFirebaseAppCheck, argument as TaskCompletionSource<Any>)
			}
			6 -> {
				UserMetadata.b(receiver as UserMetadata, argument as List<String>)
			}
			7 -> {
				`RemoteConfigKt$configUpdates$1$registration$1`.a(receiver as a0, argument as ConfigUpdate)
			}
			8 -> {
				Debouncer.a(receiver as Debouncer, argument as Runnable)
			}
			9 -> {
				TTAppEventLogger.j(receiver as TTAppEventLogger, argument as TTAppEventLogger.FlushReason)
			}
			10 -> {
				// Every listener is cast to cc.a and given the same result.e.
				val listeners = receiver as List<bc.a>
				val result = argument as dc.f_2
				for (listener in listeners) {
					(listener as cc.a).a(result.e)
				}
			}
			// Passing false to jobFinished tells the JobScheduler not to reschedule the job.
			11 -> {
				(receiver as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
			}
			12 -> {
				(receiver as e_2).f().onError((argument as o0).a)
			}
			13 -> {
				(receiver as e_2).f().onError(argument as r_2)
			}
			14 -> {
				(receiver as e_2).f().onResult(argument as b0)
			}
			15 -> {
				val worker = receiver as BackgroundWorker
				val flutterLoader = argument as FlutterLoader
				// If the new engine has the workmanager plugin registered, the plugin is linked to
				// this worker both ways: the worker's l holds the plugin and the plugin's e holds
				// the worker.
				worker.i = FlutterEngine(worker.a_4)
				val flutterEngine = worker.i
				if (flutterEngine != null) {
					val plugin = flutterEngine.plugins.get(eq.o_2::class.java)
					val workmanagerPlugin = plugin as? eq.o_2
					if (workmanagerPlugin != null) {
						worker.l = workmanagerPlugin
						workmanagerPlugin.e = worker
					}
				}
				val ctx = worker.a_4
				// The dispatcher handle is read from shared preferences, defaulting to -1 when
				// none was stored. An unresolvable handle or a missing DART_TASK input both report
				// an IllegalStateException and complete worker.n, and no Dart code runs.
				val callbackHandle =
					ctx.getSharedPreferences("flutter_workmanager_plugin", 0)
						.getLong("dev.fluttercommunity.workmanager.CALLBACK_DISPATCHER_HANDLE_KEY", -1L)
				val callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(callbackHandle)
				if (callbackInfo == null) {
					val exception = IllegalStateException(
						m1_2.g(callbackHandle, "Failed to resolve Dart callback for handle ")
					)
					c_2.b_2.a(worker.a_4, exception)
					worker.n?.b(androidx.work.c_2.a.a_2())
				} else {
					val dartTask = worker.e.b.a("dev.fluttercommunity.workmanager.DART_TASK")
					if (dartTask == null) {
						val exception = IllegalStateException("Dart task is null")
						c_2.b_2.a(worker.a_4, exception)
						worker.n?.b(androidx.work.c_2.a.a_2())
					} else {
						val appBundlePath = flutterLoader.findAppBundlePath()
						val inputData = d_2.c(Collections.unmodifiableMap(worker.e.b.a))
						val entry = eq.j(
							dartTask,
							null,
							inputData,
							worker.m,
							callbackHandle,
							callbackInfo.callbackName
						)
						// Any positive g marks the run as RETRYING instead of STARTED.
						val status =
							if (worker.g > 0) fq.r_2.RETRYING else fq.r_2.STARTED
						c_2.b_2.b(worker.a_4, entry, status)
						val engine = worker.i
						if (engine != null) {
							// The channel wrapper is built on the engine's binary messenger before
							// the Dart callback starts. After that, a 30000 ms timeout is created
							// and kept in j_2.
							worker.f = w_2(engine.dartExecutor.binaryMessenger)
							engine.dartExecutor.executeDartCallback(
								DartExecutor.DartCallback(
									worker.a_4.assets,
									appBundlePath,
									callbackInfo
								)
							)
							val timeout = eq.b_2(worker.h, 30000L, p0(worker, 5))
							worker.j_2 = timeout
							// Schedules the timeout only once
							if (timeout.d.compareAndSet(false, true)) {
								timeout.a.postDelayed(timeout.e, timeout.b)
							}
						}
					}
				}
			}
			16 -> {
				val workManager = receiver as v0_2
				val name = argument as String
				// The four table names are handed both to the invalidation tracker and to the
				// source, which is built with fc.y for this name. The mediator then adds that
				// source with a k_2 made from the task executor, a fresh lock object and t_2.B.
				val workSpecDao = workManager.d.y() as fc.b0
				val invalidationTracker = workSpecDao.a.h()
				val tableNames = arrayOf("WorkTag", "WorkProgress", "workspec", "workname")
				val computeFunction = fc.y(name, workSpecDao, 1)
				invalidationTracker.e.g(tableNames)
				val liveDataContainer = invalidationTracker.k
				val source = h0_2(liveDataContainer.a, liveDataContainer, true, tableNames, computeFunction)
				val mapper = t_2.B
				val taskExecutor = workManager.e
				val lock = Any()
				val liveData = androidx.lifecycle.y<Any?>()
				liveData.b(source, k_2(taskExecutor, lock, mapper, liveData))
				val onChanged = eq.e_2(name, 0)
				// observeForever keeps this observer attached regardless of any lifecycle.
				liveData.observeForever(`f_2$a`(onChanged))
			}
			17 -> {
				val activity = receiver as f.j
				val listener = argument as f.r_2
				activity.lifecycle.a(f.f_2(0, listener, activity))
			}
			18 -> {
				val listener = receiver as f0.c_2
				(argument as e2_2).b(listener)
			}
			19 -> {
				val first = receiver as y1
				val second = argument as y1?
				first.f()
				// Only first is required; a null second is skipped.
				second?.f()
			}
			20 -> {
				val listener = receiver as n1_2
				(argument as e2_2).b(listener)
			}
			21 -> {
				val camera = receiver as q1_2
				val cameraInternal = argument as androidx.camera.core.impl.p0?
				val controller = camera.u_3
				`y3$u`.a()
				// y3$u.a() runs in every case, but controller.e() runs only when the argument is
				// the very same object that camera.d() returns.
				if (cameraInternal === camera.d()) {
					controller.e()
				}
			}
			22 -> {
				(receiver as r1_2).a(argument as j2_2)
			}
			23 -> {
				(receiver as m2_2).c(argument as m_2)
			}
			24 -> {
				(receiver as m2_2).c(argument as j2_2.f_2)
			}
			25 -> {
				(receiver as h_2.c_2).c(argument as Typeface)
			}
			// A null callback field throws UninitializedPropertyAccessException with the lateinit
			// message instead of calling onResult.
			26 -> {
				val manager = receiver as f6.b_2
				val result = argument as u5.h_2
				val callback = manager.f
					?: throw UninitializedPropertyAccessException("lateinit property callback has not been initialized")
				callback.onResult(result)
			}
			27 -> {
				val sessionReference = receiver as f8.e_2.e_3
				val format = argument as u_2
				val sessionManager = sessionReference.`this$0`
				// The session is created only while p is nonzero and c is false, and t must be
				// non-null or !! throws. The result goes into b, and the reference is added to n.
				if (sessionManager.p != 0 && !sessionReference.c) {
					val looper = sessionManager.t!!
					sessionReference.b = sessionManager.f(looper, sessionReference.a, format, false)
					sessionManager.n.add(sessionReference)
				}
			}
			28 -> {
				(receiver as g1.e0_2).m.remove(argument as j0)
			}
			else -> {
				// Every kind outside 0 to 28 lands here. The receiver must be an Executor, which
				// runs the callback wrapped in com.tiktok.appevents.c_2 with 17.
				val executor = receiver as Executor
				val callback = argument as g1.e0_2.c_2
				executor.execute(com.tiktok.appevents.c_2(callback, 17))
			}
		}
	}
}
