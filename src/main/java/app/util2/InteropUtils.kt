/*
 * Top-level helpers with no shared state apart from the mutable instance field. Most are pure
 * conversions: between Android Matrix and 4x4 float arrays, rotated text-recognition boxes to
 * corner points and bounds, packed float pairs to rectangles, and fixed audio strings to integer
 * codes. Others bridge runtimes: Compose state and composer slots, Play Services Task completion
 * to coroutines, and delivery of undelivered channel elements. getInAppMessages reads joined rows
 * through a cursor and deletes unreadable rows as it goes. The corner-point lists from
 * cornerPoints and cornerPointsOfBox are in the shape that getBounds and getBoundingRect take.
 */
package app.util2

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.util.Pair
import android.view.View
import androidx.compose.foundation.MutatePriority
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import callbacks.ResponseCallback
import co.fentenor.geniechat.R
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbaaj
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbpb
import com.google.android.gms.internal.mlkit_vision_text_common.zzf
import com.google.android.gms.tasks.Task
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import database.migrations.Database
import database.migrations.DatabaseWriter
import events.TimedEvent
import inapp.InAppMessageEntry
import interaction.InteractionRecord
import j2.b2_2
import j2.m0_2
import j2.o0
import j2.r3_2
import j2.s1_2
import j2.v1
import j2.y2_2
import j2.z3_2
import java.io.File
import java.io.RandomAccessFile
import java.lang.Float.intBitsToFloat
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import network.DefaultRequester
import network.RequestOptions
import network.RequestTarget
import network.Requester
import storage.InAppMessageStore
import storage.InAppMessageStoreImpl
import t1.t1_2
import unnamed.AdLoader
import unnamed.LayoutConfig
import unnamed.LayoutSource
import unnamed.LayoutSourceWrapper
import unnamed.LoadConfig
import unnamed.ab
import unnamed.d9
import unnamed.y4

@JvmField
var instance: InstanceHolder? = null

/**
 * The cast throws ClassCastException for any Requester that is not a DefaultRequester; the literal
 * 0 is passed through as the extra integer argument.
 */
fun dispatch(
    requester: Requester,
    target: RequestTarget?,
    options: RequestOptions?,
    name: String?,
    values: Map<*, *>?,
    extras: Map<*, *>?,
    callback: ResponseCallback?
) {
    (requester as DefaultRequester).request(target, options, name, values, extras, 0, callback)
}

fun scaleAlpha(color: Long, alpha: Float): Long {
    // NaN and any alpha at or above 1 return the color unchanged, so scaleAlpha(c, 1.5f) == c;
    // only a smaller alpha reaches the c3.z calls.
    return if (alpha.isNaN() || alpha >= 1.0f) {
        color
    } else {
        c3.z.c(color, c3.z.e(color) * alpha)
    }
}

fun mutableStateOf(value: Any?): b2_2 {
    return b2_2(value, structuralEqualityPolicy())
}

fun neverEqualPolicy(): v1 {
    return v1.a
}

fun referentialEqualityPolicy(): y2_2 {
    return y2_2.a
}

fun rememberUpdatedState(value: Any?, composer: j2.o_2): s1_2 {
    val composerImpl = composer as j2.q_2
    // When the current slot holds j2.n_2.b, a new state is created and written into the slot;
    // otherwise the stored object is reused.
    var remembered = composerImpl.N()
    if (remembered === j2.n_2.b) {
        remembered = mutableStateOf(value)
        composerImpl.l0(remembered)
    }
    val state = remembered as s1_2
    // The value is set on every call, so the returned state always holds the latest argument, even
    // across reuse.
    state.setValue(value)
    return state
}

fun View.setOnBackPressedDispatcherOwner(onBackPressedDispatcherOwner: f.v_2) {
    // The owner is stored as a view tag under this id, so it can only be read back through the
    // same id.
    setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner)
}

// Writes the 2D part of a 4x4 column-major matrix into [matrix], then restores the first nine values.
fun toMatrix3x3(matrix: Matrix, values: FloatArray) {
    // The array needs at least 16 entries. Column-major index c*4+r gives row 0 from 0, 4, 12, row
    // 1 from 1, 5, 13 and the w row from 3, 7, 15. This skips the z row and column, and yields the
    // row-major 3x3 order that Matrix.setValues reads.
    val v0 = values[0]
    val v1 = values[1]
    val v3 = values[3]
    val v4 = values[4]
    val v6 = values[6]
    val v7 = values[7]
    val v2 = values[2]
    val v5 = values[5]
    val v8 = values[8]
    val v12 = values[12]
    val v13 = values[13]
    val v15 = values[15]
    values[0] = v0
    values[1] = v4
    values[2] = v12
    values[3] = v1
    values[4] = v5
    values[5] = v13
    values[6] = v3
    values[7] = v7
    values[8] = v15
    matrix.setValues(values)
    // Only indices 0 to 8 were overwritten, so restoring these nine leaves the caller's array
    // exactly as it was passed in.
    values[0] = v0
    values[1] = v1
    values[2] = v2
    values[3] = v3
    values[4] = v4
    values[5] = v5
    values[6] = v6
    values[7] = v7
    values[8] = v8
}

// Expands the 3x3 values of [matrix] into a 4x4 column-major array.
fun toMatrix4x4(matrix: Matrix, values: FloatArray) {
    // getValues fills only the first nine slots in row-major order, so the array must hold 16 and
    // be rearranged afterwards.
    matrix.getValues(values)
    val v0 = values[0]
    val v1 = values[1]
    val v2 = values[2]
    val v3 = values[3]
    val v4 = values[4]
    val v5 = values[5]
    val v6 = values[6]
    val v7 = values[7]
    val v8 = values[8]
    values[0] = v0
    values[1] = v3
    // The z row and column become identity (index 10 is 1, the rest 0), so the 3x3 transform acts
    // only on x, y and w.
    values[2] = 0.0f
    values[3] = v6
    values[4] = v1
    values[5] = v4
    values[6] = 0.0f
    values[7] = v7
    values[8] = 0.0f
    values[9] = 0.0f
    values[10] = 1.0f
    values[11] = 0.0f
    values[12] = v2
    values[13] = v5
    values[14] = 0.0f
    values[15] = v8
}

fun structuralEqualityPolicy(): z3_2 {
    return z3_2.a
}

// Falls back to a blocking send when the element cannot be sent right away.
fun trySendBlocking(channel: `as`.d0_2, element: Any?) {
    // Any result of channel.i other than `as`.r_2.c_2 means the element was handled and nothing
    // more is done.
    if (channel.i(element) !is `as`.r_2.c_2) {
        return
    }
    w2.d_2.l(EmptyCoroutineContext, `as`.t_2(channel, element, null))
}

fun getBoundingRect(list: List<Point>, matrix: Matrix?): Rect {
    // With an empty list the extremes stay at Int.MAX_VALUE and Int.MIN_VALUE, giving an inverted
    // rect.
    var minX = Int.MAX_VALUE
    var minY = Int.MAX_VALUE
    var maxX = Int.MIN_VALUE
    var maxY = Int.MIN_VALUE
    for (point in list) {
        minX = min(minX, point.x)
        maxX = max(maxX, point.x)
        minY = min(minY, point.y)
        maxY = max(maxY, point.y)
    }
    val rectF = RectF(minX.toFloat(), minY.toFloat(), maxX.toFloat(), maxY.toFloat())
    if (matrix != null) {
        // mapRect replaces the rect with the axis-aligned bounds of the transformed one, so a
        // rotation makes it larger.
        matrix.mapRect(rectF)
    }
    val rect = Rect()
    // round() rounds each edge to the nearest integer rather than expanding outward.
    rectF.round(rect)
    return rect
}

fun getRotatedBox(element: zbaaj): zbpb? {
    // Flags are checked in order: zbi wins over zbH, and zbe() is the fallback when neither is
    // set.
    return if (element.zbi()) {
        element.zbc().zbd()
    } else if (element.zbH()) {
        element.zbf().zbc()
    } else element.zbe()
}

fun cornerPoints(box: zbpb): List<Point> {
    // zba is taken as an angle in degrees. From (zbd, zbe) the first corner moves zbf along the
    // angle, then zbc perpendicular to it. The fourth corner closes the parallelogram.
    val sin: Double = sin(Math.toRadians(box.zba().toDouble()))
    val cos: Double = cos(Math.toRadians(box.zba().toDouble()))
    val point = Point(box.zbd(), box.zbe())
    val point2 = Point(
        (box.zbd() + box.zbf() * cos).toInt(),
        (box.zbe() + box.zbf() * sin).toInt()
    )
    // Example: angle 0, start (10, 20), zbf 30, zbc 5 gives (10, 20), (40, 20), (40, 25), (10,
    // 25); each coordinate is truncated by toInt.
    val point3 = Point(
        (point2.x - box.zbc() * sin).toInt(),
        (point2.y + box.zbc() * cos).toInt()
    )
    val point4 = Point(
        point.x + (point3.x - point2.x),
        point.y + (point3.y - point2.y)
    )
    return Arrays.asList(*arrayOf(point, point2, point3, point4))
}

fun getBounds(list: List<Point>): Rect {
    // Same scan as getBoundingRect but with no transform or rounding; an empty list yields
    // Rect(MAX, MAX, MIN, MIN).
    var minX = Int.MAX_VALUE
    var minY = Int.MAX_VALUE
    var maxX = Int.MIN_VALUE
    var maxY = Int.MIN_VALUE
    for (point in list) {
        minX = min(minX, point.x)
        maxX = max(maxX, point.x)
        minY = min(minY, point.y)
        maxY = max(maxY, point.y)
    }
    return Rect(minX, minY, maxX, maxY)
}

fun cornerPointsOfBox(box: zzf): List<Point> {
    // Same corner construction as cornerPoints: zze is the angle in degrees, (zza, zzb) is the
    // start, zzc the first edge and zzd the second.
    val sin: Double = sin(Math.toRadians(box.zze.toDouble()))
    val cos: Double = cos(Math.toRadians(box.zze.toDouble()))
    val point = Point(box.zza, box.zzb)
    val point2 = Point(
        (box.zza + box.zzc * cos).toInt(),
        (box.zzb + box.zzc * sin).toInt()
    )
    val point3 = Point(
        (point2.x - box.zzd * sin).toInt(),
        (point2.y + box.zzd * cos).toInt()
    )
    val point4 = Point(
        point.x + (point3.x - point2.x),
        point.y + (point3.y - point2.y)
    )
    return Arrays.asList(*arrayOf(point, point2, point3, point4))
}

// Locates the ZIP end-of-central-directory record (signature 0x06054b50) near the end of the file.
fun findEndOfCentralDirectory(randomAccessFile: RandomAccessFile, maxCommentSize: Int): Pair<ByteBuffer, Long>? {
    val length: Long = randomAccessFile.length()
    // 22 bytes is the smallest record that can hold the signature and the comment-length field, so
    // shorter files cannot contain one.
    if (length < 22) {
        return null
    }
    // Only the file tail is read: at most maxCommentSize + 22 bytes, capped at the file length.
    // Example: length 100 and maxCommentSize 10 read 32 bytes starting at offset 68.
    val allocate = ByteBuffer.allocate(Math.min(maxCommentSize.toLong(), length - 22).toInt() + 22)
    allocate.order(ByteOrder.LITTLE_ENDIAN)
    val bufferStart: Long = length - allocate.capacity()
    randomAccessFile.seek(bufferStart)
    randomAccessFile.readFully(allocate.array(), allocate.arrayOffset(), allocate.capacity())
    // The absolute getInt and getShort reads below depend on the little-endian order set just
    // above.
    requireLittleEndian(allocate)
    val capacity: Int = allocate.capacity()
    var recordOffset = -1
    if (capacity >= 22) {
        val maxOffset: Int = capacity - 22
        // The comment-length field is 16 bits, so no record can lie more than 65535 bytes before
        // the last possible position.
        val limit: Int = Math.min(maxOffset, 65535)
        var commentLength = 0
        while (commentLength <= limit) {
            val offset: Int = maxOffset - commentLength
            // The scan runs backwards from the last possible position. A candidate is accepted
            // only if the signature matches and its comment length at offset+20 equals the bytes
            // that follow it, so the record ends exactly at file end. In the 32-byte example,
            // offsets 10 down to 0 are tried.
            if (allocate.getInt(offset) == 101010256 && (allocate.getShort(offset + 20)
                    .toInt() and 65535) == commentLength
            ) {
                recordOffset = offset
                break
            }
            commentLength++
        }
    }
    if (recordOffset == -1) {
        return null
    }
    allocate.position(recordOffset)
    // slice() gives a big-endian buffer regardless of the source, so the order is set again. The
    // second value of the pair turns the buffer offset into an absolute file position, such as 68
    // + 10 = 78.
    val slice: ByteBuffer = allocate.slice()
    slice.order(ByteOrder.LITTLE_ENDIAN)
    return Pair.create(slice, bufferStart + recordOffset)
}

fun requireLittleEndian(byteBuffer: ByteBuffer) {
    if (byteBuffer.order() != ByteOrder.LITTLE_ENDIAN) {
        throw IllegalArgumentException("ByteBuffer byte order must be little endian")
    }
}

fun createDensity(context: Context): q4.e_2 {
    val fontScale = context.resources.configuration.fontScale
    val density = context.resources.displayMetrics.density
    // r4.b_2.a may return null for this font scale; q4.p_2 is then built from the same scale.
    val converter: r4.a? = r4.b_2.a(fontScale)
    val fontScaleConverter: r4.a = converter ?: q4.p_2(fontScale)
    return q4.e_2(density, fontScale, fontScaleConverter)
}

fun rectFromOffsetAndSize(offset: Long, size: Long): b3.d_2 {
    // Each Long holds two floats, the first in the high 32 bits and the second in the low. The
    // size is added to the offset, so offset (10, 20) and size (5, 8) give left 10, top 20, right
    // 15, bottom 28.
    val left = intBitsToFloat((offset shr 32).toInt())
    val top = intBitsToFloat((offset and 4294967295L).toInt())
    return b3.d_2(
        left, top,
        intBitsToFloat((size shr 32).toInt()) + left,
        intBitsToFloat((size and 4294967295L).toInt()) + top
    )
}

fun packFloatPair(first: Float, second: Float): Long {
    // Masking the low half is needed because toLong sign-extends. A negative Int, such as the bits
    // of any negative float, would otherwise set all 32 high bits and overwrite first.
    return (first.toRawBits().toLong() shl 32) or (second.toRawBits().toLong() and 4294967295L)
}

fun packFloatPairUnit(first: Float, second: Float): Long {
    // Same packing as packFloatPair, so both give identical Longs for identical inputs.
    return (first.toRawBits().toLong() shl 32) or (second.toRawBits().toLong() and 4294967295L)
}

fun toBundles(list: ArrayList<TimedEvent>): ArrayList<Bundle> {
    // One Bundle per event, in list order; an empty list gives an empty result.
    val bundles: ArrayList<Bundle> = ArrayList()
    for (event in list) {
        val bundle = Bundle()
        bundle.putInt("event_type", event.type())
        bundle.putLong("event_timestamp", event.timestamp())
        bundles.add(bundle)
    }
    return bundles
}

// Does nothing beyond checking its arguments.
fun checkLoadArgs(adLoader: AdLoader, loadConfig: LoadConfig, networkName: String) {}

fun toAudioMode(value: String?): Int? {
    // Matching is exact and case-sensitive. null or any unlisted string gives null, so callers
    // must handle a missing code.
    return when (value) {
        "callScreening" -> 4
        "ringtone" -> 1
        "inCall" -> 2
        "normal" -> 0
        "inCommunication" -> 3
        else -> null
    }
}

fun toContentType(value: String?): Int? {
    // Each mapping function has its own table: "music" is 2 here but 3 in toStreamType.
    return when (value) {
        "sonification" -> 4
        "speech" -> 1
        "unknown" -> 0
        "movie" -> 3
        "music" -> 2
        else -> null
    }
}

fun toStreamType(value: String?): Int? {
    return when (value) {
        "voiceCall" -> 0
        "system" -> 1
        "accessibility" -> 10
        "dtmf" -> 8
        "ring" -> 2
        "alarm" -> 4
        "music" -> 3
        "notification" -> 5
        else -> null
    }
}

fun toUsage(value: String?): Int? {
    return when (value) {
        "notificationEvent" -> 10
        "voiceCommunication" -> 2
        "unknown" -> 0
        "game" -> 14
        "assistanceSonification" -> 13
        "alarm" -> 4
        "media" -> 1
        "notification" -> 5
        "assistanceAccessibility" -> 11
        "notificationRingtone" -> 6
        "assistant" -> 16
        "assistanceNavigationGuidance" -> 12
        "voiceCommunicationSignalling" -> 3
        else -> null
    }
}

suspend fun animateFloatSuspend(scrollableState: ab.d1, value: Float, animationSpec: t1_2): Float {
    // FloatRef starts at 0, so 0 is returned if the mutate block never writes to it. The value is
    // read only after scrollableState.a returns.
    val consumed = Ref.FloatRef()
    scrollableState.a(MutatePriority.Default, d9.m1(value, animationSpec, consumed, null))
    return consumed.element
}

suspend fun awaitTask(task: Task<*>): Any? {
    // For a finished task the exception is checked before cancellation, then the result is
    // returned without suspending.
    if (task.isComplete) {
        val exception = task.exception
        if (exception != null) {
            throw exception
        }
        if (task.isCanceled) {
            throw CancellationException("Task " + task + " was cancelled normally.")
        }
        return task.result
    }
    // Unfinished tasks suspend until the listener registered on `is`.a.a passes completion to the
    // continuation.
    return suspendCancellableCoroutine { continuation ->
        task.addOnCompleteListener(`is`.a.a, `is`.b_2(continuation))
    }
}

fun interpolate(decaySpec: t1.b0, target: Float): Float {
    return (t1.w2_2(
        (decaySpec as t1.c0_2).a
    ).a(t1.q_2(0f), t1.q_2(target)) as t1.q_2).a
}

fun callOnUndeliveredElement(onUndeliveredElement: (Any?) -> Unit, element: Any?, coroutineContext: CoroutineContext) {
    // null is passed as the existing exception, so any throw from the handler comes back as a new
    // ds.h0_2 and goes to kotlinx.coroutines.a.a with the context.
    val exception = callUndeliveredElement(onUndeliveredElement, element, null)
    if (exception != null) {
        kotlinx.coroutines.a.a(exception, coroutineContext)
    }
}

fun callUndeliveredElement(onUndeliveredElement: (Any?) -> Unit, element: Any?, existing: ds.h0_2?): ds.h0_2? {
    try {
        onUndeliveredElement(element)
        return existing
    } catch (e: Throwable) {
        // A later failure is passed to br.f_2.a with the first exception, which is kept. If
        // existing already has e as its cause, a new wrapper is created instead.
        if (existing != null && existing.cause !== e) {
            br.f_2.a(existing, e)
            return existing
        }
        return ds.h0_2("Exception in undelivered element handler for $element", e)
    }
}

fun String.ensureParentDirectory() {
    val file = File(this)
    val parentFile = file.parentFile
    // A bare file name has no parent, so nothing is created; the result of mkdirs is not checked.
    if (parentFile != null && !parentFile.exists()) {
        file.parentFile.mkdirs()
    }
}

fun createDefaultConfig(source: LayoutSource): LayoutConfig {
    return LayoutConfig(LayoutSourceWrapper(source))
}

fun getOrCreatePool(): y4.d {
    val observers = r3_2.b
    // The first call creates an empty pool and stores it through r3_2.b. Later calls that read it
    // back get the same pool.
    var pool = observers.a() as y4.d?
    if (pool == null) {
        pool = y4.d(arrayOfNulls<o0>(0), 0)
        observers.b(pool)
    }
    return pool
}

fun derivedStateOf(calculation: () -> Any?): m0_2 {
    return m0_2(calculation, null)
}

// Fast cube root: bit-level initial guess refined by two Newton steps.
fun cbrt(f: Float): Float {
    // Each step is Newton's method for x³ = f, x - (x - f/x²)/3. An exact root is a fixed point:
    // with x = 2 and f = 8, both steps keep 2.
    val bits: Long = java.lang.Float.floatToRawIntBits(f).toLong() and 8589934591L
    val guess: Float = intBitsToFloat((bits / 3).toInt() + 709952852)
    var estimate: Float = guess - (guess - f / (guess * guess)) * 0.33333334f
    estimate -= (estimate - f / (estimate * estimate)) * 0.33333334f
    return estimate
}

// Measures text bounds, applying metric-affecting spans run by run.
fun getCharSequenceBounds(paint: TextPaint, text: CharSequence, start: Int, end: Int): Rect {
    if (text is Spanned) {
        // Starting from start - 1 means a transition exactly at start is found. Only a range with
        // a metric-affecting span boundary inside takes the run-by-run path.
        if (text.nextSpanTransition(start - 1, end, MetricAffectingSpan::class.java) != end) {
            val bounds = Rect()
            val runBounds = Rect()
            val runPaint = TextPaint()
            var runStart = start
            while (runStart < end) {
                val runEnd = text.nextSpanTransition(runStart, end, MetricAffectingSpan::class.java)
                val spans = text.getSpans(runStart, runEnd, MetricAffectingSpan::class.java)
                // runPaint is reset from the base paint for each run, so one run's span changes
                // never leak into the next.
                runPaint.set(paint)
                for (span in spans) {
                    // Zero-length spans are skipped and do not change the paint.
                    if (text.getSpanStart(span) != text.getSpanEnd(span)) {
                        span.updateMeasureState(runPaint)
                    }
                }
                // From API 29 the CharSequence is measured directly through g4.n_2.a; older
                // releases measure a String copy.
                if (Build.VERSION.SDK_INT >= 29) {
                    g4.n_2.a(runPaint, text, runStart, runEnd, runBounds)
                } else {
                    runPaint.getTextBounds(text.toString(), runStart, runEnd, runBounds)
                }
                // Run widths are summed into right with left kept at 0. top and bottom start at 0,
                // so the result always spans the baseline.
                bounds.right += runBounds.width()
                bounds.top = min(bounds.top, runBounds.top)
                bounds.bottom = max(bounds.bottom, runBounds.bottom)
                // nextSpanTransition returns at most end, so runStart reaches end and the loop
                // stops.
                runStart = runEnd
            }
            return bounds
        }
    }
    val bounds = Rect()
    if (Build.VERSION.SDK_INT >= 29) {
        g4.n_2.a(paint, text, start, end, bounds)
        return bounds
    }
    paint.getTextBounds(text.toString(), start, end, bounds)
    return bounds
}

fun Cursor.bindCursor(): InteractionRecord? {
    val rowIdIndex = getColumnIndex("row_id")
    val rowId: String? = if (isNull(rowIdIndex)) null else getString(rowIdIndex)
    val interactionIdIndex = getColumnIndex("interactionId")
    val interactionId: String? = if (isNull(interactionIdIndex)) null else getString(interactionIdIndex)
    val timeIndex = getColumnIndex("time")
    val time: String? = if (isNull(timeIndex)) null else getString(timeIndex)
    val instanceIdIndex = getColumnIndex("instanceId")
    val instanceId: Long? = if (isNull(instanceIdIndex)) null else getLong(instanceIdIndex)
    val statusIndex = getColumnIndex("status")
    val status: String? = if (isNull(statusIndex)) null else getString(statusIndex)
    val statusDescriptionIndex = getColumnIndex("statusDescription")
    val statusDescription: String? = if (isNull(statusDescriptionIndex)) null else getString(statusDescriptionIndex)
    // rowId and statusDescription may be null; a row missing any other field maps to null rather
    // than a record.
    if (interactionId != null && time != null && instanceId != null && status != null) {
        return InteractionRecord(rowId, interactionId, time, instanceId, status, statusDescription)
    }
    return null
}

fun getInAppMessages(store: InAppMessageStore): ArrayList<InAppMessageEntry> {
    val database: Database = (store as InAppMessageStoreImpl).database
    val tag: String = InAppMessageStoreImpl.TAG
    var cursor: Cursor? = null
    Logger.debug(tag, "getInAppMessages(): ", "limit = [", null, "]")
    val list: ArrayList<InAppMessageEntry> = ArrayList()
    try {
        cursor = com.google.mlkit.nl.translate.internal.t_2.H(
            database,
            "SELECT  InAppMessage.row_id AS row_id,  InAppMessage.iamId AS iamId,  InAppMessage.iamInstanceId AS iamInstanceId,  InAppMessage.timeStamp AS timeStamp,  InAppMessage.iamDisplayRules AS iamDisplayRules,  InAppMessage.iamLastShowTime AS iamLastShowTime,  InAppMessage.iamShowCount AS iamShowCount,  InAppMessage.iamLayoutType AS iamLayoutType,  InAppMessage.iamModel AS iamModel,  Segment.segmentId AS segmentId,  Segment.isInSegment AS isInSegment,  Segment.lastCheckTime AS lastCheckTime,  Segment.checkStatusCode AS checkStatusCode,  Segment.retryAfter AS retryAfter FROM InAppMessage  LEFT JOIN Segment ON InAppMessage.row_id = Segment.row_id" + ""
        )
        while (cursor.moveToNext()) {
            val timeStampIndex = cursor.getColumnIndex("timeStamp")
            val timeStamp: String? = if (cursor.isNull(timeStampIndex)) null else cursor.getString(timeStampIndex)
            // A null entry from yr.g0_2.y marks the row as unreadable; readable rows are added,
            // and the loop continues.
            val entry: InAppMessageEntry? = yr.g0_2.y(cursor)
            if (entry != null) {
                list.add(entry)
                continue
            }
            val rowIdIndex = cursor.getColumnIndex("row_id")
            val rowId: Long? = if (cursor.isNull(rowIdIndex)) null else cursor.getLong(rowIdIndex)
            val e = SQLException(
                "Unable to read data from SQL database. timeStamp=" + timeStamp + ", inApp=" + entry
            )
            // Without a row id the bad row cannot be targeted for deletion, so it is only logged.
            if (rowId == null) {
                Logger.error(tag, "getInAppMessages(). rowId is NULL ", e)
                continue
            }
            val args = arrayOf(rowId.toString())
            // Invalid rows are removed so they are not read again.
            if ((database as Any) !is SQLiteDatabase) {
                (database as DatabaseWriter).delete("InAppMessage", "row_id=?", args)
            } else {
                SQLiteInstrumentation.delete(database as SQLiteDatabase, "InAppMessage", "row_id=?", args)
            }
            Logger.error(tag, "getInAppMessages(). Removed invalid entry from database. inApp=" + entry + " ", e)
        }
    } catch (e: Throwable) {
        // On any throwable the error is logged, the cursor closed, and rows collected so far are
        // still returned.
        try {
            Logger.error(tag, "handleSQLiteError(): Unable to get InAppMessage from the table.", e)
        } finally {
            cursor?.close()
        }
        return list
    }
    cursor?.close()
    return list
}

fun stringResource(composer: j2.o_2, id: Int): String {
    val composerImpl = composer as j2.q_2
    // The configuration value is read and discarded; only the resources of the context supply the
    // string.
    composerImpl.j(LocalConfiguration)
    return (composerImpl.j(LocalContext) as Context).resources.getString(id)
}

fun release(node: u3.o0) {
    u3.q_2.f(node).I()
}

fun lerp(start: Float, stop: Float, fraction: Float): Float {
    // fraction 0 gives start and 1 gives stop, e.g. lerp(10f, 20f, 0.25f) = 12.5f. Values outside
    // 0..1 extrapolate.
    return (1 - fraction) * start + fraction * stop
}
