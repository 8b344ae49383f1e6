/*
 * Database access helpers built around g0_2, alongside unrelated utilities. resolveContext picks
 * the coroutine context for a g0_2 call: the current p0 element when one is present, otherwise the
 * writer or reader context. performTransactionSuspend builds on resolveContext, and
 * performBlocking checks its own state before running the same kind of block. The other helpers
 * cover a composable that re-homes a remembered `na$g0` under the nearest `j8$x0` parent, JSON and
 * Gson conversion of "recoms" lists, an error triple for reporting, float packing and a four-byte
 * header read.
 */
package app.device

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.Snapshot
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import com.pelveno.core.data.remote.model.recommendation.get.RecomBase
import com.pelveno.core.data.remote.model.recommendation.get.Recoms
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import org.json.JSONException
import org.json.JSONObject
import app.db.g0_2
import app.db.p0
import unnamed.`j8$u0`
import unnamed.`j8$v0`
import unnamed.`j8$x0`
import unnamed.`na$g0`
import unnamed.`na$i0`
import unnamed.`na$l0`
import app.bridge2.NativeException
import y2.b_2
import yr.j2_2
import yr.t_2

object DbUtils {
    @JvmStatic
    fun newTransactionContext(): t_2 = t_2(null)

    @JvmStatic
    @Composable
    fun renderFrame(
        key: Any?,
        index: Int,
        pinnedItemList: `na$l0`,
        content: @Composable () -> Unit,
    ) {
        // remember keeps the same `na$g0` across recompositions until key or pinnedItemList
        // changes, so its state survives index updates.
        val pinnableItem = remember(key, pinnedItemList) { `na$g0`(key, pinnedItemList) }
        pinnableItem.c.i(index)
        val parent = `j8$x0`.a.current
        // Swap the parent container without recording snapshot reads
        Snapshot.withoutReadObservation {
            if (parent !== pinnableItem.f.value as `j8$v0`?) {
                pinnableItem.f.value = parent
                // When d.h() is above zero, b() is called on the previous e value and a() on the
                // new parent, and the new parent is stored in e; at zero only f is updated.
                if (pinnableItem.d.h() > 0) {
                    (pinnableItem.e.value as `j8$u0`?)?.let { (it as `na$g0`).b() }
                    val handle = if (parent != null) {
                        (parent as `na$g0`).also { it.a() }
                    } else {
                        null
                    }
                    pinnableItem.e.value = handle
                }
            }
        }
        // The effect object is remembered per pinnableItem, so DisposableEffect reruns only when a
        // different item is created.
        val disposeEffect = remember(pinnableItem) { `na$i0`(pinnableItem) }
        @Suppress("UNCHECKED_CAST")
        DisposableEffect(pinnableItem, disposeEffect as DisposableEffectScope.() -> DisposableEffectResult)
        // Content then reads pinnableItem as its `j8$x0` value, so nested calls see this item as
        // their parent.
        CompositionLocalProvider(`j8$x0`.a provides pinnableItem, content = content)
    }

    @JvmStatic
    fun newSuspendingContext(): j2_2 {
        return j2_2(null)
    }

    @JvmStatic
    fun errorDetails(th: Throwable): List<Any?> {
        // NativeException supplies its own three fields. Any other Throwable gives its class name,
        // its text, and its cause with the stack trace.
        return if (th is NativeException) {
            listOf(
                th.code,
                th.message,
                th.data,
            )
        } else {
            listOf(
                th::class.java.simpleName,
                "$th",
                "Cause: ${th.cause}, Stacktrace: ${Log.getStackTraceString(th)}",
            )
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun parseRecoms(clazz: Class<*>, str: String): Recoms<RecomBase> {
        val list = mutableListOf<RecomBase>()
        // Throws JSONException when str is not an object or has no "recoms" array; an empty array
        // yields an empty Recoms.
        val jSONArray = JSONObject(str).getJSONArray("recoms")
        val length = jSONArray.length()
        for (i in 0 until length) {
            val obj = jSONArray.getJSONObject(i)
            // Each element is written back to a JSON string and parsed by Gson into clazz; a clazz
            // that does not produce a RecomBase fails at the cast.
            val objJson = if (obj == null) obj.toString() else JSONObjectInstrumentation.toString(obj)
            val busObject = Gson()
            list.add(GsonInstrumentation.fromJson(busObject, objJson, clazz) as RecomBase)
        }
        return Recoms<RecomBase>(list)
    }

    @JvmStatic
    suspend fun resolveContext(
        db: g0_2,
        useWriter: Boolean,
    ): CoroutineContext {
        // When db.l() is false, the context always comes from db.g().a and the flag is ignored.
        if (!db.l()) return db.g().a

        (coroutineContext[p0.b] as p0?)?.a?.let { dispatcher ->
            val scope = db.a
                ?: throw UninitializedPropertyAccessException("lateinit property coroutineScope has not been initialized")
            return scope.a + dispatcher
        }
        // Without that element, writers use db.b and readers use db.a's context, and either throws
        // if the property is still unset.
        return if (useWriter) {
            db.b ?: throw UninitializedPropertyAccessException("lateinit property transactionContext has not been initialized")
        } else (db.a
            ?: throw UninitializedPropertyAccessException("lateinit property coroutineScope has not been initialized")).a
    }

    @JvmStatic
    fun b_2.packFloats(): Long {
        val x = this.a.getX()
        val y = this.a.getY()
        // x fills the high 32 bits and y the low 32; the mask stops a negative y from
        // sign-extending over x, so x = 1.0f and y = -2.0f give 0x3F800000C0000000.
        return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 4294967295L)
    }

    @JvmStatic
    fun performBlocking(
        db: g0_2,
        inTransaction: Boolean,
        useWriter: Boolean,
        block: (Any?) -> Any?,
    ): Any? {
        // db.a() runs first, before the context check and the block.
        db.a()
        // This rejects a blocking call made from a context inherited from a suspending transaction
        // when db.l() holds, db.m() is false and db.j holds a value.
        if (db.l() && !db.m()) {
            db.j.get()?.let {
                throw IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.")
            }
        }

        return com.google.mlkit.nl.translate.internal.t_2.L(wa.c_2(db, inTransaction, useWriter, block, null))
    }

    @JvmStatic
    suspend fun performTransactionSuspend(
        db: g0_2,
        inTransaction: Boolean,
        useWriter: Boolean,
        block: (Any?) -> Any?,
    ): Any? {
        // With l(), o() and m() all true, the block goes through db.s; otherwise it runs in the
        // context chosen by resolveContext.
        if (db.l() && db.o() && db.m()) {
            return db.s(inTransaction, wa.g_2(useWriter, inTransaction, db, null, block))
        }
        val resolveContext = resolveContext(db, useWriter)
        return w2.d_2.m(
            resolveContext, wa.d_2(null, db, inTransaction, useWriter, block)
        )
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readDatabaseVersion(databaseFile: File): Int {
        // use closes the channel on both return and throw.
        FileInputStream(databaseFile).channel
            .use { ch ->

                val buffer = ByteBuffer.allocate(4)
                // This asks for a shared lock over bytes 60 to 63, the same range read below.
                ch.tryLock(60, 4, true)
                ch.position(60L)

                if (ch.read(buffer) != 4) {
                    throw IOException("Bad database header, unable to read 4 bytes at offset 60")
                }


                buffer.rewind()
                // ByteBuffer reads big-endian by default, so the bytes 00 00 00 07 give 7.
                return buffer.int
            }
    }

    @JvmStatic
    fun toJsonString(obj: Any): String {
        // A new Gson is created on each call, so no configuration is shared between calls.
        return GsonInstrumentation.toJson(Gson(), obj)
    }
}
