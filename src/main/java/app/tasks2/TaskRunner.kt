/*
 * Dispatches on runnerType to one of thirty small jobs performed on the object held in runner,
 * which most branches cast to the type they expect; a mismatched pairing fails with
 * ClassCastException. Several branches free resources: they release entry nodes, close camera
 * devices and sessions, cancel a job, clear a cache and tear down a session processor. Other
 * branches wrap their work in android.os.Trace sections, ending each one in a finally block so a
 * throwing step still closes it. Any runnerType outside 0 to 28 runs the final EncoderSession
 * branch.
 */
package app.tasks2

import android.hardware.camera2.CameraDevice
import android.media.MediaCodec
import android.os.Handler
import android.os.Trace
import android.view.View

import androidx.camera.core.impl.k1_2
import androidx.camera.extensions.internal.sessionprocessor.p_2
import androidx.camera.video.internal.compat.quirk.DeactivateEncoderSurfaceBeforeStopEncoderQuirk
import androidx.compose.ui.layout.n_2
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.f_2

import audio.AudioEncoder

import capture.CaptureEvent
import capture.CaptureEventType
import capture.CaptureTracker

import com.google.android.material.carousel.CarouselLayoutManager

import connectivity.NetworkTypes

import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver

import encoding.EncoderSession

import guard.CrashGuard

import jobs.CancellableJob

import org.maplibre.android.snapshotter.MapSnapshotter

import recording.VideoRecorder

import reporting.Monitor

import scanner.ScannerChannel

import session.SessionController

import support.Cache
import support.Logger

import unnamed.CameraInternals
import unnamed.DetachWatcher
import unnamed.Messaging
import unnamed.QuirkSupport

import util.Checks

/**
 * Runnable that performs one of several small tasks on [runner], chosen by [runnerType].
 */
class TaskRunner(val runner: Any?, val runnerType: Int) : java.lang.Runnable {

    /**
     * Builds a runner of type 16, whose branch does nothing. The string argument is not stored.
     */
    constructor(snapshotter: MapSnapshotter, ignored: String) : this(snapshotter, 16)

    final override fun run(): Unit {
        when {
            runnerType == 0 -> {
                val entries = (runner as EntryHolder).entries

                // A null map means there is nothing to release. Otherwise release() is called on
                // every node value, and the keys are not touched.
                if (entries != null) {
                    for (node in entries.values) {
                        node.release()
                    }
                }
            }

            runnerType == 1 -> {
                val monitor = runner as Monitor

                // process() runs only while CrashGuard does not report Monitor as disabled. Any
                // Throwable it raises is handed to CrashGuard.handle instead of escaping run().
                if (!CrashGuard.isDisabled(Monitor::class.java)) {
                    try {
                        monitor.process()
                    } catch (throwable: Throwable) {
                        CrashGuard.handle(Monitor::class.java, throwable)
                    }
                }
            }

            runnerType == 2 -> {
                val audioEncoder = runner as AudioEncoder
                // For example, 44100 Hz stereo gives 2 × 44100 × 2 × 1e-6, about 0.176 bytes per
                // microsecond.
                val mediaFormat = audioEncoder.format
                // 16-bit samples: bytes produced per microsecond of audio
                audioEncoder.bytesPerMicrosecond = 16 / 8.0f * mediaFormat.getInteger("sample-rate") * mediaFormat.getInteger("channel-count") * 1e-06f
                // Declared outside the try so the catch can release a codec that was created
                // before a later step threw.
                var mediaCodec: MediaCodec? = null
                try {
                    mediaCodec = MediaCodec.createByCodecName(audioEncoder.codecName)
                    mediaCodec.setCallback(
                        audioEncoder.CodecCallback(),
                        Handler(audioEncoder.looper),
                    )
                    // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE; no surface or crypto is
                    // attached.
                    mediaCodec.configure(mediaFormat, null, null, 1)
                    mediaCodec.start()
                    val buffer = audioEncoder.bufferProvider.obtain(audioEncoder.config.bufferSize)
                    // codec and buffer are assigned only after every setup step succeeded. On
                    // failure the encoder keeps its earlier fields and onError receives the
                    // exception.
                    audioEncoder.codec = mediaCodec
                    audioEncoder.buffer = buffer
                } catch (e: Exception) {
                    if (mediaCodec != null) {
                        mediaCodec.release()
                    }
                    audioEncoder.onError(e)
                }
            }

            runnerType == 3 -> {
                (runner as SessionController).refresh()
            }

            runnerType == 4 -> {
                (runner as CarouselLayoutManager).n0()
            }

            // Types 5 through 8 behave identically: each invokes runner as a no-argument function
            // and ignores its result.
            runnerType == 5 -> {
                (runner as Function0<*>).invoke()
            }

            runnerType == 6 -> {
                (runner as Function0<*>).invoke()
            }

            runnerType == 7 -> {
                (runner as Function0<*>).invoke()
            }

            runnerType == 8 -> {
                (runner as Function0<*>).invoke()
            }

            runnerType == 9 -> {
                val detachWatcher = runner as DetachWatcher

                val anchorView = detachWatcher.anchorView

                // Acts only when the watcher is not dropped, is registered, and its anchor has
                // left the window.
                if (!detachWatcher.isDropped && detachWatcher.isRegistered && !anchorView.isAttachedToWindow) {
                    // walk up to the topmost view of the hierarchy
                    var view = anchorView
                    while (true) {
                        val parent = (view.parent as? View) ?: break

                        view = parent
                    }

                    // If the topmost ancestor differs from the anchor and is still attached, the
                    // detach listener moves to that root, after detaching from any previous root;
                    // an unchanged root needs nothing. Otherwise the watcher is marked dropped,
                    // detached, and onDropped is invoked.
                    if (view !== anchorView && view.isAttachedToWindow) {
                        if (detachWatcher.rootView !== view) {
                            detachWatcher.detachFromRoot()
                            detachWatcher.rootView = view
                            view.addOnAttachStateChangeListener(detachWatcher.detachListener)
                        }
                    } else {
                        detachWatcher.isDropped = true
                        detachWatcher.detach()
                        detachWatcher.onDropped.invoke()
                    }
                }
            }

            runnerType == 10 -> {
                val composeView = runner as AndroidComposeView

                // Cleared before the check below, so the flag stays false even when that check
                // throws.
                composeView.z0 = false

                val motionEvent = composeView.r0!!

                // Action 10 is MotionEvent.ACTION_HOVER_EXIT, and any other stored event is
                // treated as an illegal state. r0 must also be non-null, or the !! throws.
                if (motionEvent.actionMasked != 10) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                composeView.E(motionEvent)
            }

            runnerType == 11 -> {
                val task = runner as n_2

                // The section is ended in finally, so it closes even when the task throws.
                Trace.beginSection("AndroidOwner:outOfFrameExecutor")
                try {
                    task.invoke()
                } finally {
                    Trace.endSection()
                }
            }

            runnerType == 12 -> {
                val platform = runner as f_2

                // Layout runs before the semantics check, each in its own trace section. L is
                // reset only after both calls return without throwing.
                Trace.beginSection("measureAndLayout")
                try {
                    platform.d.q(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    platform.n()
                } finally {
                    Trace.endSection()
                }
                platform.L = false
            }

            runnerType == 13 -> {
                (runner as ScannerChannel).handle()
            }

            runnerType == 14 -> {
                val tracker = runner as CaptureTracker

                // While the tracker is disabled, nothing is checked and changeCheckPending is left
                // unchanged.
                val enabled = tracker.isEnabled()
                val composeView = tracker.view
                if (enabled) {
                    Trace.beginSection("ContentCapture:changeChecker")
                    try {
                        // composeView.q(true) runs before any ids are read. The ids from the
                        // previous pass are then scanned for nodes that no longer exist.
                        composeView.q(true)

                        val previousIds = tracker.previousIds

                        val elements = previousIds.elements

                        val metadata = previousIds.metadata

                        // lastIndex is the last metadata word to scan. With fewer than two words
                        // the scan is skipped entirely.
                        val lastIndex = metadata.size - 2

                        if (lastIndex >= 0) {
                            var index = 0
                            while (true) {
                                var slots = metadata[index]

                                // skip groups in which every slot is empty or deleted
                                if ((slots.inv() shl 7 and slots and -9187201950435737472L) != -9187201950435737472L) {
                                    // count is 8 for groups before lastIndex and 7 for the last
                                    // one. For index 3 and lastIndex 5, (3 - 5).inv() is 1, and
                                    // ushr 31 gives 0, so count is 8. At index == lastIndex,
                                    // 0.inv() is -1, and ushr 31 gives 1, so count is 7.
                                    val count = 8 - ((index - lastIndex).inv() ushr 31)
                                    for (slot in 0 until count) {
                                        // Each pass reads the low byte of slots, and only bytes
                                        // below 128 are taken as holding an id. The element index
                                        // is the group index times 8 plus the slot.
                                        if ((slots and 0xffL) < 128L) {
                                            val id = elements[(index shl 3) + slot]

                                            // Each previous id missing from currentNodes() queues
                                            // one VIEW_DISAPPEAR event stamped with
                                            // tracker.timestamp and posts a signal. currentNodes()
                                            // is called again for every id.
                                            if (!tracker.currentNodes().contains(id)) {
                                                tracker.pendingEvents.add(CaptureEvent(id, tracker.timestamp, CaptureEventType.VIEW_DISAPPEAR, null))
                                                tracker.eventSignal.post(Unit)
                                            }
                                        }

                                        slots = slots shr 8
                                    }

                                    // A group scanned with fewer than 8 slots is the last one, so
                                    // the scan ends after it.
                                    if (count != 8) {
                                        break
                                    }
                                }

                                if (index == lastIndex) {
                                    break
                                }

                                index += 1
                            }
                        }
                        Trace.beginSection("ContentCapture:sendAppearEvents")
                        try {
                            tracker.sendAppearEvents(composeView.semanticsOwner.a(), tracker.previousSnapshot)
                        } finally {
                            Trace.endSection()
                        }
                        // The snapshot is replaced only after disappear and appear events were
                        // computed against the previous state. Queued events are then flushed and
                        // changeCheckPending is cleared; if any step throws, the flag stays set.
                        tracker.updateSnapshot(tracker.currentNodes())
                        tracker.flushEvents()
                        tracker.changeCheckPending = false
                    } finally {
                        Trace.endSection()
                    }
                }
            }

            runnerType == 15 -> {
                val job = runner as CancellableJob?

                if (job != null) {
                    // A null job is skipped; otherwise cancel is called with a null cause.
                    job.cancel(null)
                }
            }

            runnerType == 16 -> {
                // the snapshotter needs no further work here
            }

            runnerType == 17 -> {
                val controller = runner as CameraInternals.CameraController
                // Both config-and-close flags are cleared before the state is inspected, whatever
                // that state is.
                controller.configAndCloseRequested = false
                controller.configAndCloseActive = false
                controller.log("OpenCameraConfigAndClose is done, state: " + controller.state, null)
                // For ordinals 1 and 4, the controller checks that releasedSessions is empty and
                // then finishes closing. For ordinal 6, a non-zero errorCode schedules a reopen,
                // while zero reopens the device at once with false. Any other state is only
                // logged.
                when (controller.state.ordinal) {
                    1 -> {
                        Checks.checkState(controller.releasedSessions.isEmpty(), null)
                        controller.finishClose()
                    }

                    4 -> {
                        Checks.checkState(controller.releasedSessions.isEmpty(), null)
                        controller.finishClose()
                    }

                    6 -> {
                        val errorCode = controller.errorCode
                        if (errorCode != 0) {
                            controller.log("OpenCameraConfigAndClose in error: " + CameraInternals.CameraController.describeError(errorCode), null)
                            controller.reopenHandler.schedule()
                        } else {
                            controller.openDevice(false)
                        }
                    }

                    else -> {
                        controller.log("OpenCameraConfigAndClose finished while in state: " + controller.state, null)
                    }
                }
            }

            runnerType == 18 -> {
                (runner as CameraDevice).close()
            }

            runnerType == 19 -> {
                val reopenTask = runner as CameraInternals.CameraController.StateCallback.ReopenTask

                // A cancelled reopen task does nothing. Otherwise the controller must be in
                // REOPENING or REOPENING_QUIRK, and shouldRetry() chooses between
                // openDeviceWithRetry(true) and openDevice(true).
                if (!reopenTask.cancelled) {
                    Checks.checkState(
                        reopenTask.callback.controller.state == CameraInternals.CameraController.State.REOPENING
                            || reopenTask.callback.controller.state == CameraInternals.CameraController.State.REOPENING_QUIRK,
                        null,
                    )
                    if (reopenTask.callback.shouldRetry()) {
                        reopenTask.callback.controller.openDeviceWithRetry(true)
                    } else {
                        reopenTask.callback.controller.openDevice(true)
                    }
                }
            }

            runnerType == 20 -> {
                (runner as CameraInternals.SessionCloser.CloseTask).target.close()
            }

            runnerType == 21 -> {
                (runner as Cache).clear()
            }

            runnerType == 22 -> {
                val pendingBatch = runner as CameraInternals.BatchQueue

                // flush and clear both run under pendingBatch.lock. Because clear sits in finally,
                // a flush that throws still empties the batch, so this task never sends those
                // items again.
                synchronized(pendingBatch.lock) {
                    if (!pendingBatch.pending.isEmpty()) {
                        try {
                            pendingBatch.flush(pendingBatch.pending)
                        } finally {
                            pendingBatch.pending.clear()
                        }
                    }
                }
            }

            runnerType == 23 -> {
                // Each session in the set is reported as finished to itself. The cast fails on any
                // element that is not a SessionImpl.
                for (session in runner as LinkedHashSet<*>) {
                    val sessionImpl = session as CameraInternals.SessionImpl
                    sessionImpl.onSessionFinished(sessionImpl)
                }
            }

            runnerType == 24 -> {
                val processingSession = runner as CameraInternals.ProcessingSession
                Logger.debug("ProcessingCaptureSession", "== deInitSession (id=" + processingSession.id + ")")
                val processor = processingSession.processor as p_2
                Logger.info("SessionProcessorBase", "deInitSession: cameraId=" + processor.f)
                // processor.d() runs before the lock is taken. Inside the lock, every output in d
                // has a() called, then d, a and b are cleared and h is set to -1.
                processor.d()
                synchronized(processor.e) {
                    for (output: k1_2 in processor.d) {
                        output.a()
                    }
                    processor.d.clear()
                    processor.a.clear()
                    processor.b.clear()
                    processor.h = -1
                }
                // The handler thread is stopped with quitSafely and its field is set to null, so a
                // later run finds nothing to quit.
                val handlerThread = processor.c
                if (handlerThread != null) {
                    handlerThread.quitSafely()
                    processor.c = null
                }
            }

            runnerType == 25 -> {
                val sessionImpl = runner as CameraInternals.SessionImpl
                sessionImpl.onConfigured(sessionImpl)
            }

            runnerType == 26 -> {
                CameraInternals.SessionOpener.finish(runner as CameraInternals.SessionOpener)
            }

            runnerType == 27 -> {
                val connectivityBroadcastReceiver = runner as ConnectivityBroadcastReceiver

                val eventSink = connectivityBroadcastReceiver.b
                val connectivityManager = connectivityBroadcastReceiver.a_4.a
                // The active network's capabilities are converted by NetworkTypes.fromCapabilities
                // and sent to the event sink as a success.
                eventSink.success(NetworkTypes.fromCapabilities(connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)))
            }

            runnerType == 28 -> {
                // Delivers the value held by the pending request through the messaging dispatcher.
                Messaging.Dispatcher.deliver((runner as Messaging.Request.Pending).value)
            }

            else -> {
                val encoderSession = runner as EncoderSession

                Logger.debug("Recorder", "The source didn't become non-streaming before timeout. Waited 1000ms")
                // The encoder surface is deactivated only when
                // DeactivateEncoderSurfaceBeforeStopEncoderQuirk is present in the loaded quirk
                // table. Otherwise the timeout is only logged.
                if (QuirkSupport.Table.loaded.get(DeactivateEncoderSurfaceBeforeStopEncoderQuirk::class.java) != null) {
                    VideoRecorder.deactivateSurface(encoderSession)
                }
            }
        }
    }
}
