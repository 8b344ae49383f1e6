/*
 * Holds either a live-text recognition context or a media load event context. Each is stored in
 * the untyped `host`, `source` and `detail` fields. `onComplete` casts these fields to the
 * activity, camera frame and recognition session. `accept` casts them to the media dispatcher and
 * load data. Each callback therefore works only on an instance built with its matching
 * constructor; otherwise the casts throw `ClassCastException`.
 */
package app.audio

import android.graphics.Matrix
import androidx.media3.common.util.k_2
import androidx.media3.common.util.s_2
import camera.CameraFrame
import co.fentenor.geniechat.LiveTextTranslationActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import media.MediaEventDispatcher
import media.MediaLoadDetails
import media.MediaLoadInfo
import media.MediaSourceEventSink
import textrecognition.RecognitionSession
import textrecognition.RecognizedText
import java.util.Collections

// Serves both as the text recognition completion callback and as a media load event forwarder.
class TextBlockListener : OnCompleteListener<RecognizedText>, k_2<MediaSourceEventSink> {
    /**
     * In recognition mode this is compared with the activity's scan generation. In media mode it
     * is passed through as the last argument of `onLoadEvent`.
     */
    val requestId: Int
    val host: Any
    val source: Any
    val detail: Any

    constructor(
        requestId: Int,
        translationHost: LiveTextTranslationActivity,
        outputBuffer: CameraFrame,
        consumer: RecognitionSession,
    ) {
        this.requestId = requestId
        host = translationHost
        source = outputBuffer
        detail = consumer
    }

    constructor(
        dispatcher: MediaEventDispatcher,
        loadInfo: MediaLoadInfo,
        loadDetails: MediaLoadDetails,
        requestId: Int,
    ) {
        host = dispatcher
        source = loadInfo
        detail = loadDetails
        this.requestId = requestId
    }

    override fun onComplete(task: Task<RecognizedText>) {
        // The casts run before the `try`. If one fails, the frame is not closed and the recognizer
        // is not released.
        val translationHost = host as LiveTextTranslationActivity
        val outputBuffer = source as CameraFrame
        val consumer = detail as RecognitionSession
        try {
            if (!task.isSuccessful) return
            // Results are dropped when a newer scan has started or when a result is frozen on
            // screen.
            if (requestId != translationHost.scanGeneration || translationHost.frozenResult != null) return
            val inverse = Matrix()
            // A singular frame transform can't be inverted. The blocks are then dropped rather
            // than mapped with an identity matrix.
            if (!outputBuffer.frameInfo.transformMatrix().invert(inverse)) return
            val blocks = Collections.unmodifiableList(task.result.textBlocks)
            val mappedBlocks = LiveTextTranslationActivity.mapTextBlocks(blocks, outputBuffer, inverse)
            // Mapping happens on the callback's thread. Only the mapped blocks and the request id
            // are posted to the activity's main handler.
            translationHost.mainHandler.post(
                s_2(
                    requestId,
                    translationHost,
                    mappedBlocks,
                ),
            )
        } finally {
            // This runs on every path after the casts, including failed tasks and stale results.
            // The frame and the recognition session are released exactly once per completion.
            outputBuffer.close()
            translationHost.releaseRecognizer(consumer)
        }
    }

    override fun accept(t: MediaSourceEventSink) {
        val dispatcher = host as MediaEventDispatcher
        val loadInfo = source as MediaLoadInfo
        val loadDetails = detail as MediaLoadDetails
        t.onLoadEvent(dispatcher.windowIndex, dispatcher.periodId, loadInfo, loadDetails, requestId)
    }
}
