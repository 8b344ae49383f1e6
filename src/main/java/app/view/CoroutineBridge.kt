/*
 * Collects static helpers for bridging coroutines, executors, Compose rendering and SQLite column
 * lookup. withContextSuspend and runBlockingEventLoop both read a finished coroutine's state
 * through w1_2.a and rethrow the cause if it completed exceptionally. The column helpers build on
 * each other: getColumnIndexOrThrow calls findColumnIndex, which calls columnIndexOf. The executor
 * field is created the first time getExecutor is called and then reused.
 */
package app.view

import bb.SQLiteStatement
import ds.ScopeCoroutine
import j2.Composer
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import unnamed.CoroutineStarter
import unnamed.ItemContent
import unnamed.Logger
import yr.BlockingCoroutine
import yr.CompletedExceptionally
import yr.CoroutineDispatcher
import yr.CoroutineScope
import yr.CoroutineStart
import yr.DeferredCoroutine
import yr.DispatchedCoroutine
import yr.DispatcherExecutor
import yr.EventLoop
import yr.ExecutorCoroutineDispatcher
import yr.ExecutorCoroutineDispatcherImpl
import yr.GlobalScope
import yr.LazyDeferredCoroutine
import yr.LazyStandaloneCoroutine
import yr.StandaloneCoroutine
import yr.UndispatchedCoroutine
import yr.l2
import yr.r1_2
import yr.w1_2
import yr.z

public object CoroutineBridge {
    @JvmField
    public var executor: ThreadPoolExecutor? = null

    @JvmStatic
    public fun getExecutor(): ThreadPoolExecutor = executor ?: ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(), xi.e_2()).apply { allowCoreThreadTimeOut(true) }.also { executor = it }

    @JvmStatic
    public fun logException(e: Exception, builder: StringBuilder, logger: Logger, tag: String) {
        // A null message is appended as the text "null".
        builder.append(e.message)
        val message = builder.toString()
        logger.log(tag, message)
    }

    @JvmStatic
    public suspend fun <T> withContextSuspend(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = suspendCoroutineUninterceptedOrReturn { uCont ->
        val oldContext = uCont.context
        // The fold over the added context picks between a plain plus and the z.a merge.
        val newContext = if (!context.fold(false, f4.c0_2(25))) {
            oldContext.plus(context)
        } else {
            z.a(oldContext, context, false)
        }
        vk.i_2.f(newContext)
        // Three paths: an identical context runs the block in place, a different interceptor
        // dispatches it, and otherwise it starts undispatched under the new context.
        if (newContext === oldContext) {
            val newCoroutine = ScopeCoroutine(newContext, uCont)
            CoroutineStarter.startUndispatched(newCoroutine, true, newCoroutine, block)
        } else if (newContext[ContinuationInterceptor] != oldContext[ContinuationInterceptor]) {
            val owner = DispatchedCoroutine(newContext, uCont)
            es.a.b(block, owner, owner)
            // Decision 0: undecided, claimed here as suspended; 2: the block already completed
            val decision = DispatchedCoroutine.e
            var result: Any? = COROUTINE_SUSPENDED
            while (true) {
                val state = decision.get(owner)
                if (state != 0) {
                    if (state != 2) {
                        throw IllegalStateException("Already suspended")
                    }
                    result = w1_2.a(r1_2.a_4.get(owner))
                    if (result is CompletedExceptionally) throw result.cause
                    break
                }
                // Winning the 0-to-1 swap means the block has not finished, so COROUTINE_SUSPENDED
                // is returned and the caller is resumed later; losing it loops to read state 2.
                if (decision.compareAndSet(owner, 0, 1)) break
            }
            result
        } else {
            val updatedCountOrThread = UndispatchedCoroutine(newContext, uCont)
            // The value from ds.b0.c is restored in the finally block, even if starting the block
            // throws.
            val oldValue = ds.b0.c(updatedCountOrThread.context, null)
            try {
                CoroutineStarter.startUndispatched(updatedCountOrThread, true, updatedCountOrThread, block)
            } finally {
                ds.b0.a(updatedCountOrThread.context, oldValue)
            }
        }
    }

    @JvmStatic
    public fun RenderContent(snapshot: ItemContent.ItemProvider, context: Any?, index: Int, trace: Any?, composer: Composer, changed: Int) {
        @Suppress("NAME_SHADOWING")
        val composer = composer.startRestartGroup(1439843069)
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(snapshot)) 4 else 2) or changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or if (composer.changed(context)) 32 else 16
        }
        if ((changed and 384) == 0) {
            dirty = dirty or if (composer.changed(index)) 256 else 128
        }
        if ((changed and 3072) == 0) {
            dirty = dirty or if (composer.changed(trace)) 2048 else 1024
        }
        // 1171 covers the four "same" bits (2, 16, 128, 1024) plus bit 1. A result of 1170 means
        // every argument is unchanged, so the body can be skipped while the composer is skipping.
        if ((dirty and 1171) != 1170 || !composer.skipping) {
            (context as s2.c_2).b(trace, r2.u_2.e(980966366, composer, ItemContent.ItemBody(snapshot, index, trace)), composer, 48)
        } else {
            composer.skipToGroupEnd()
        }
        val recycler = composer.endRestartGroup()
        // The restart scope re-invokes this function with the caller's original changed bits.
        recycler?.updateScope(ItemContent.Restart(snapshot, context, index, trace, changed))
    }

    @JvmStatic
    public fun containsProperty(node: c4.o_2): Boolean = node.a.a(c4.b0.r)

    @JvmStatic
    public fun asExecutor(dispatcher: CoroutineDispatcher): Executor = (dispatcher as? ExecutorCoroutineDispatcher)?.executor ?: DispatcherExecutor(dispatcher)

    @JvmStatic
    public fun asCoroutineDispatcher(executor: Executor): CoroutineDispatcher = (executor as? DispatcherExecutor)?.dispatcher ?: ExecutorCoroutineDispatcherImpl(executor)

    @JvmStatic
    public fun SQLiteStatement.columnIndexOf(name: String): Int = if (this is wa.i_2) c[name] ?: -1 else (0 until getColumnCount()).firstOrNull { name == getColumnName(it) } ?: -1

    @JvmStatic
    public fun SQLiteStatement.findColumnIndex(name: String): Int {
        val directIndex = columnIndexOf(name)
        if (directIndex >= 0) return directIndex

        // Tries the quoted form, so "id" also matches a column named "`id`".
        val backtickIndex = columnIndexOf("`$name`")
        if (backtickIndex >= 0) return backtickIndex

        return -1
    }

    @JvmStatic
    public fun SQLiteStatement.getColumnIndexOrThrow(name: String): Int {
        val index = findColumnIndex(name)
        if (index >= 0) return index

        // The message lists every column name, joined with ", ".
        val available = (0 until getColumnCount()).map { getColumnName(it) }.joinToString()
        throw IllegalArgumentException("Column '$name' does not exist. Available columns: [$available]")
    }

    @JvmStatic
    public fun startAsync(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit): StandaloneCoroutine {
        val newContext = z.b(scope, context)
        // LAZY keeps the block in the coroutine until it is started; any other mode starts it
        // right away.
        val coroutine = if (start == CoroutineStart.LAZY) LazyStandaloneCoroutine(newContext, block) else StandaloneCoroutine(newContext, true)
        coroutine.start(start, coroutine, block)
        return coroutine
    }

    @JvmStatic
    public fun startAsync(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): DeferredCoroutine<Unit> {
        val newContext = z.b(scope, context)
        // The start mode is fixed at DEFAULT, so the eager DeferredCoroutine branch is the one
        // taken.
        val coroutine = if (CoroutineStart.DEFAULT == CoroutineStart.LAZY) LazyDeferredCoroutine(newContext, block) else DeferredCoroutine<Unit>(newContext, true)
        coroutine.start(CoroutineStart.DEFAULT, coroutine, block)
        return coroutine
    }

    @JvmStatic
    public fun <T> runBlockingEventLoop(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
        val currentThread = Thread.currentThread()
        val interceptor = context[ContinuationInterceptor]
        val eventLoop: EventLoop?
        val newContext: CoroutineContext
        // With no interceptor, a new event loop from l2.a is added to the context so the block
        // runs on this thread; otherwise the loop comes from l2.b.
        if (interceptor == null) {
            val v = l2.a()
            eventLoop = v
            newContext = z.b(GlobalScope, context.plus(v))
        } else {
            eventLoop = l2.b.get()
            newContext = z.b(GlobalScope, context)
        }
        val coroutine = BlockingCoroutine<T>(newContext, currentThread, eventLoop)
        coroutine.start(CoroutineStart.DEFAULT, coroutine, block)
        val timeSource = coroutine.eventLoop
        timeSource?.incrementUseCount(false)
        try {
            while (true) {
                // The loop returns how long to wait until its next event; with no loop, the thread
                // parks until it is unparked.
                val parkNanos = timeSource?.processNextEvent() ?: Long.MAX_VALUE
                if (coroutine.isCompleted) break
                LockSupport.parkNanos(coroutine, parkNanos)
                if (Thread.interrupted()) {
                    // Interruption cancels the coroutine but keeps looping until it reports
                    // completion.
                    coroutine.cancelCoroutine(InterruptedException())
                }
            }
        } finally {
            // The use count is released even if waiting throws.
            timeSource?.decrementUseCount(false)
        }
        val result = w1_2.a(r1_2.a_4.get(coroutine))
        if (result is CompletedExceptionally) throw result.cause
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
}
