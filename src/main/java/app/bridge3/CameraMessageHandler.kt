/*
 * Implements many callback interfaces in one class whose behavior is picked by the integer kind
 * given at construction, so each instance serves one role. Most methods branch on kind with when.
 * onMessage handles Flutter BasicMessageChannel messages: for kind 11 it converts a raw BGRA image
 * to JPEG, and for the other kinds it replies with fixed results or error details. The remaining
 * overrides either act directly on their argument, such as shutting down an executor or failing a
 * completer, or pick a flag or task list by kind. The companion exposes platform camera and
 * configuration constants as static methods.
 */
package app.bridge3

import android.content.res.Configuration
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.view.contentcapture.ContentCaptureSession
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.camera.AnalysisImage
import app.camera.CodecProvider
import app.camera.ImageFormat as ImageFormat2
import app.camera.ReplyHandler
import app.camera.ServiceHolder
import app.device.DbUtils
import callbacks.Callbacker
import consumers.Accepter
import defaults.DefaultTask
import kotlin.NotImplementedError as UnimplementedError
import executors.DefaultExecutor
import io.flutter.plugin.common.BasicMessageChannel
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import listeners.Listener
import policies.RetryPolicy
import responders.Responder
import unnamed.CameraState
import unnamed.Closer
import unnamed.Configurable
import work.Task2
import work.Worker

/**
 * Kind is fixed at construction and is read by matchesCapture, getTasks and onMessage, while the
 * other overrides ignore it.
 */
class CameraMessageHandler(val kind: Int) : 
    Accepter,
    Responder,
    Worker,
    Listener,
    BasicMessageChannel.MessageHandler<Any?>,
    androidx.media3.common.util.k_2<Any?>,
    CallbackToFutureAdapter.Resolver<Any?>,
    Callbacker,
    Closer,
    Configurable
{
    // The owner argument is discarded; only kind is kept.
    constructor(owner: Any?, kind: Int) : this(kind)

    companion object {
        // Static accessors for platform fields and casts
        @JvmStatic
        fun fontWeightAdjustment(configuration: Configuration): Int {
            return configuration.fontWeightAdjustment
        }

        @JvmStatic
        fun zoomRatioRangeKey(): CameraCharacteristics.Key<*> {
            return CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE
        }

        @JvmStatic
        fun zoomRatioKey(): CaptureRequest.Key<*> {
            return CaptureRequest.CONTROL_ZOOM_RATIO
        }

        // A null value returns null; a non-null value of another type throws ClassCastException.
        @JvmStatic
        fun asContentCaptureSession(value: Any?): ContentCaptureSession? {
            return value as ContentCaptureSession?
        }

        @JvmStatic
        fun streamUseCasesKey(): CameraCharacteristics.Key<*> {
            return CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES
        }
    }

    // Tasks already submitted to the executor still run, but new ones are rejected; a value that
    // is not an ExecutorService throws ClassCastException.
    override fun accept(value: Any?) {
        (value as ExecutorService).shutdown()
    }

    override fun matchesTag(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
        // Accepts the frame ids COMM and MLLT; the last character is not checked when majorVersion is 2
        return id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2) ||
            id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2)
    }

    // Errors reported here are ignored.
    override fun onFailure(info: Exception) {}

    // Kinds 22 and 23 call CameraState.checkResult with false; every other kind, including those
    // with no branch here, passes true.
    override fun matchesCapture(result: TotalCaptureResult): Boolean {
        when (kind) {
            22 -> {
                val companion = CameraState.Capability.level
                return CameraState.checkResult(result, false)
            }
            23 -> {
                val companion = CameraState.ZoomCapability.step
                return CameraState.checkResult(result, false)
            }
        }
        val companion = CameraState.StreamCapability.mode
        return CameraState.checkResult(result, true)
    }

    // Kind 6 yields a single RetryPolicy built on the shared DefaultExecutor with 16; every other
    // kind yields a single DefaultTask.
    override fun getTasks(): Array<Task2> {
        when (kind) {
            6 -> {
                val executor = DefaultExecutor.instance
                return arrayOf<Task2>(RetryPolicy(executor, 16))
            }
        }
        return arrayOf<Task2>(DefaultTask())
    }

    // Fails the future at once, so callers waiting on it get the IllegalStateException; the
    // returned string only serves as the adapter's debug tag.
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        completer.setException(IllegalStateException("Expedited WorkRequests require a ListenableWorker to provide an implementation for`getForegroundInfoAsync()`"))
        return "default failing getForegroundInfoAsync"
    }

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            11 -> {
                val sdkHolder = ServiceHolder.instance
                val list = message as List<*>
                val image = list[0] as AnalysisImage
                // The quality may arrive as Int or Long; an Int is widened, anything else is cast
                // to Long, and a failing cast throws here, outside the try, so it leaves onMessage
                // instead of reaching the reply.
                val quality = (list[1] as? Int)?.toLong() ?: list[1] as Long
                val callbackLevel = 2
                val callback = ReplyHandler(reply, callbackLevel)
                try {
                    val width = image.width.toInt()
                    val height = image.height.toInt()
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val buffer = ByteBuffer.wrap(image.bytes)
                    // One int per pixel; the loop reads four bytes for each, so image.bytes must
                    // hold at least width*height*4 bytes or ByteBuffer.get throws
                    // BufferUnderflowException, which the catch turns into a failure reply.
                    val pixels = IntArray(width * height)
                    for (i in 0 until width * height) {
                        // Source pixels are stored as B, G, R, A bytes
                        val b = (buffer.get().toInt() and 0xFF)
                        val g = (buffer.get().toInt() and 0xFF)
                        val r = (buffer.get().toInt() and 0xFF)
                        val a = (buffer.get().toInt() and 0xFF)
                        // Packs the bytes into ARGB_8888 order; for example bytes 0x10, 0x20,
                        // 0x30, 0xFF give 0xFF302010.
                        pixels[i] = (a shl 24) or (r shl 16) or (g shl 8) or b
                    }
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                    val outputStream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality.toInt(), outputStream)
                    // Compression has already copied the data into the stream, so the bitmap's
                    // pixel memory can be released before the reply is built.
                    bitmap.recycle()
                    val compressedBytes = outputStream.toByteArray()
                    // The reply keeps the source size, rotation and metadata but carries JPEG
                    // bytes.
                    val result = AnalysisImage(
                        imageFormat = ImageFormat2.JPEG,
                        bytes = compressedBytes,
                        width = image.width,
                        height = image.height,
                        rotation = image.rotation,
                        metadata = image.metadata
                    )
                    callback.invoke(Result.success(result))
                } catch (error: Exception) {
                    callback.invoke(Result.failure<AnalysisImage>(error))
                }
            }
            12 -> {
                val codeProvider = CodecProvider.instance
                val list = message as List<*>
                // This cast runs before the try, so a message of the wrong shape throws instead of
                // replying.
                val permissions = list[0] as List<*>
                try {
                    // This kind always answers with the error details of this exception.
                    throw Exception("Not implemented on Android")
                } catch (error: Throwable) {
                    reply.reply(DbUtils.errorDetails(error))
                }
            }
            13 -> {
                val codeProvider = CodecProvider.instance
                val result: List<Any?> = try {
                    // Kind 13 replies with a one-element list holding null.
                    listOf(null)
                } catch (error: Throwable) {
                    DbUtils.errorDetails(error)
                }
                reply.reply(result)
            }
            14 -> {
                val codeProvider = CodecProvider.instance
                try {
                    // Kinds 14 and 15 both always reply with the error details of a
                    // NotImplementedError.
                    throw UnimplementedError("An operation is not implemented: Not yet implemented")
                } catch (error: Throwable) {
                    reply.reply(DbUtils.errorDetails(error))
                }
            }
            15 -> {
                val codeProvider = CodecProvider.instance
                try {
                    throw UnimplementedError("An operation is not implemented: Not yet implemented")
                } catch (error: Throwable) {
                    reply.reply(DbUtils.errorDetails(error))
                }
            }
            else -> {
                val codeProvider = CodecProvider.instance
                val result: List<Any?> = try {
                    // Any kind not listed above replies with a one-element list holding true.
                    listOf(true)
                } catch (error: Throwable) {
                    DbUtils.errorDetails(error)
                }
                reply.reply(result)
            }
        }
    }
}
