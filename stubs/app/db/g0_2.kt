// Stand-in for a shrunk Room database (app.db.g0_2) that no artifact has.
package app.db

import android.os.Looper
import kotlin.coroutines.CoroutineContext

class g0_2(
    /** The query coroutine scope's context; null until the database is opened with coroutines. */
    @JvmField var a: Ctx? = null,
    /** The transaction context; null until opened with coroutines. */
    @JvmField var b: CoroutineContext? = null,
    private val base: Ctx = Ctx(kotlin.coroutines.EmptyCoroutineContext),
) {
    class Ctx(@JvmField val a: CoroutineContext)

    @JvmField val j = ThreadLocal<Any?>()

    /** Refuses the main thread. */
    fun a() {
        check(Looper.myLooper() != Looper.getMainLooper()) { "Cannot access database on the main thread" }
    }

    fun g(): Ctx = base

    /** Coroutines are in use. */
    fun l() = a != null

    /** A transaction context is set. */
    fun m() = b != null

    /** The connection can be used directly. */
    fun o() = j.get() != null

    suspend fun s(inTransaction: Boolean, task: wa.g_2): Any? = task.block(inTransaction)
}
