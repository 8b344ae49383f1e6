/*
 * Packs many small zero-argument actions into one function type: the tag fixed at construction
 * picks a branch of invoke, which casts target to that branch's type and then builds a value,
 * posts work to an executor, or releases a resource. Every branch casts target, so a target that
 * does not match its tag fails at call time.
 */
package androidx.lifecycle

import android.database.sqlite.SQLiteOpenHelper
import android.graphics.SurfaceTexture
import brushes.Brush
import co.fentenor.geniechat.LiveTextTranslationActivity
import com.tiktok.appevents.c_2
import connections.Connection
import connections.Factory
import credentialerrors.UnsupportedCredentialException
import credentials.CredentialCallback
import db.DbConfig
import dev.fluttercommunity.workmanager.BackgroundWorker
import dispatch.Dispatcher
import functions.HolderFunctions
import geometry.Size
import holders.Holder
import holding.Bundler
import holding.ValueHolder
import hosting.Host
import io.flutter.plugins.sharedpreferences.LegacySharedPreferencesPlugin
import runtime.Recomposer
import scheduling.Scheduler
import scheduling.Task
import share.ShareRequest
import snapshots.Observers
import sqlitedriver.AndroidSQLiteConnection
import unnamed.AdConfig
import unnamed.AdViewInteractionHandler
import unnamed.FileRefFactory
import unnamed.Sink
import unnamed.TaskHolder
import workers.Worker
import wrapping.Wrapper
import java.io.File
import okhttp3.Handshake
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.ws.RealWebSocket
import okhttp3.internal.ws.WebSocketWriter

class p0(val target: Any?, val tag: Int) : () -> Any? {
    /**
     * Tags outside 0 through 28 fall to the else branch, which treats target as a File.
     */
    override fun invoke(): Any? = when (tag) {
        0 -> o0.c(target as ViewModelStoreOwner)
        1 -> TaskHolder.compute(target as TaskHolder)
        // Prefers the activity's package name and falls back to the context's, giving
        // "<package>.flutter.share_provider".
        2 -> { val request = target as ShareRequest; (request.activity ?: request.context).packageName + ".flutter.share_provider" }
        3 -> { val config = target as DbConfig; val name = config.name
            // The no-backup directory is used only with a non-null name; otherwise name, possibly
            // null, goes to the helper as is.
            val db: SQLiteOpenHelper = if (name != null && config.useNoBackupDirectory) {
                val file = File(config.context.noBackupFilesDir, name)
                DbConfig.OpenHelper(config.context, file.absolutePath, DbConfig.DatabaseHolder(null), config.callback, config.allowDataLossOnRecovery)
            } else {
                DbConfig.OpenHelper(config.context, name, DbConfig.DatabaseHolder(null), config.callback, config.allowDataLossOnRecovery)
            }
            db.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
            db
        }
        4 -> { val dispatcher = target as Dispatcher; dispatcher.executor().execute(c_2(dispatcher, 4)) }
        5 -> { val worker = target as BackgroundWorker
                // When worker.b() returns false, a failure result and the 30000 ms message go to
                // BackgroundWorker.e; either way the branch yields Unit.
                if (!worker.b()) {
                    BackgroundWorker.e(worker, androidx.work.ListenableWorker.Result.failure(), "Dart engine did not initialize the background channel within 30000 ms", 0, 4)
                }
                Unit }
        6 -> { val wrapper = target as Wrapper
                wrapper.Inner()
               }
        7 -> { val worker = target as Worker; worker.executor.execute(c_2(worker, 14)) }
        8 -> { val scheduler = target as Scheduler; scheduler.executor.execute(Task(scheduler, 0)) }
        9 -> { val host = target as Host; host.executor().execute(c_2(host, 20)) }
        10 -> { val sink = target as Sink; sink.executor().execute(c_2(sink, 22)) }
        11 -> LegacySharedPreferencesPlugin.a(target as LegacySharedPreferencesPlugin)
        12 -> { val recomposer = target as Recomposer
                val awaiter = synchronized(recomposer.stateLock) {
                    val continuation = recomposer.takeFrameAwaiter()
                    // The awaiter is taken first, so on ShuttingDown or any lower state it is
                    // dropped and CancellationException with closeCause is thrown.
                    if (recomposer.state.value <= Recomposer.State.ShuttingDown) {
                        throw kotlinx.coroutines.CancellationException("Recomposer shutdown; frame clock awaiter will never resume", recomposer.closeCause)
                    }
                    continuation
                }
                // Resuming after leaving the synchronized block means the continuation is not
                // resumed while stateLock is held.
                awaiter?.resumeWith(Result.success(Unit))
                Unit }
        13 -> { val activity = target as LiveTextTranslationActivity; activity.imagePicker.launch("image/*"); Unit }
        14 -> { val texture = target as SurfaceTexture; texture.release() }
        15 -> { val holder = target as Holder; HolderFunctions.computeValue(holder, holder.parameters) }
        // Gives null when the packed size equals the excluded constant or is empty; size.value
        // must be non-null or !! throws.
        16 -> { val brush = target as Brush; brush.size.value!!.packedValue.takeIf { (it != 9205357640488583168L) && !Size.isEmpty(it) }?.let { brush.shaderBrush.createShader_uvyYCjk(it) } }
        // Any certificate that is not X.509 makes the cast throw ClassCastException.
        17 -> (target as Handshake).peerCertificates.map { it as java.security.cert.X509Certificate }
        18 -> (target as Http2Connection).writePing(false, 3, 0)
        19 -> (target as RealWebSocket).cancel()
        20 -> (target as WebSocketWriter).close()
        // A null element skips close and the branch yields null.
        21 -> ((target as kotlin.jvm.internal.Ref.ObjectRef<*>).element as java.io.Closeable?)?.close()
        22 -> { val config = target as AdConfig; if (!config.released) config.session.finish(); Unit }
        23 -> { (target as AdViewInteractionHandler).visibilityTracker.stop(); Unit }
        // A null value throws IllegalArgumentException before the factory runs.
        24 -> { val holder = target as ValueHolder; holder.factory.create(holder, holder.value ?: throw IllegalArgumentException("Value should be initialized")) }
        // Yields null instead of an empty bundle when the listener saved nothing.
        25 -> { val bundler = target as Bundler; val bundle = androidx.core.os.bundleOf(*emptyMap<String, Any>().map { it.key to it.value }.toTypedArray()); bundler.listener.save(bundle); bundle.takeIf { !it.isEmpty() } }
        26 -> { val factory = target as Factory; val delegate = factory.driver.open(factory.fileName); Connection(delegate as AndroidSQLiteConnection) }
        // The pass repeats while drainChanges() returns true; the dispatching flag, set under the
        // lock and reset in finally even if a callback throws, keeps any overlapping call, even
        // one made from a callback, from starting its own pass.
        27 -> { val observers = target as Observers; do { synchronized(observers.lock) {
                        if (!observers.dispatching) {
                            observers.dispatching = true
                            try {
                                val size = observers.entries.size; val content = observers.entries.content; var i = 0
                                while (i < size) {
                                    val entry = content[i] as Observers.Entry
                                    val changed = entry.changed; val onChanged = entry.onChanged
                                    val elements = changed.elements; val metadata = changed.metadata
                                    // Groups 0 through metadata.size - 2 are walked; e.g. 4 words
                                    // visit groups 0 to 2, and fewer than 2 visit none.
                                    val last = metadata.size - 2
                                    if (last >= 0) { var j = 0
                                        while (true) {
                                            var slot = metadata[j]
                                            // skip metadata groups that hold no full slot
                                            if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                                // Gives 8 before the last group and 7 at it: at j ==
                                                // last, (0).inv() is -1 and ushr 31 gives 1, while j
                                                // < last leaves a non-negative value that shifts to
                                                // 0.
                                                val count = 8 - ((j - last).inv() ushr 31)
                                                for (m in 0 until count) {
                                                    // a low byte below 0x80 marks a full slot
                                                    if ((slot and 0xFFL) < 128L) {
                                                        // Slot m of group j is element j*8 + m, e.g. group 2
                                                        // slot 3 is elements[19].
                                                        onChanged.invoke(elements[(j shl 3) + m])
                                                    }
                                                    slot = slot shr 8
                                                }
                                                // Only the last group has a short count, so the walk
                                                // ends after it.
                                                if (count != 8) break
                                            }
                                            if (j == last) break
                                            j++
                                        }
                                    }
                                    // Clearing after dispatch stops the same changes being
                                    // delivered again on a later pass.
                                    changed.clear()
                                    i++
                                } } finally { observers.dispatching = false }
                        }
                    }
                } while (observers.drainChanges())
                Unit }
        28 -> { val callback = target as CredentialCallback; callback.onError(UnsupportedCredentialException("Your device doesn't support credential manager")); Unit }
        else -> { val file = target as File
                  // Removal uses the absolute path and runs under FileRefFactory.lock.
                  synchronized(FileRefFactory.lock) { FileRefFactory.activePaths.remove(file.absolutePath) }
                  Unit }
    }
}
