/*
 * Maps an integer chosen at construction to one of over twenty unrelated one-argument conversions,
 * so a single class can serve as many different lambdas. Each call casts its argument to the type
 * its case expects, and a wrong type throws ClassCastException. Any index outside 0 to 20,
 * negatives included, falls to the entry-formatting branch.
 */
package app.db

import android.content.Context
import core.AdNetworkInfo
import core.AdNetworks
import core.FileRef
import unnamed.MediaFileCache
import unnamed.VlcFullscreenAdAdapter
import coroutines.CoroutineElementA
import coroutines.CoroutineElementB
import database.RowSource
import database.SqlStatement
import entries.EntryCodec
import entries.MapEntryValue
import events.LifecycleEvent
import events.ListenerRegistry
import java.io.File
import keys.KeyWrapper
import query.QueryCursor
import store.MapWrapper

/** Single function object whose behaviour is selected by [caseIndex]. */
class DispatchFunction(private val caseIndex: Int) : Function1<Any?, Any?> {
    /**
     * The index is fixed for the object's life, so every call on one instance takes the same
     * branch.
     */
    override fun invoke(value: Any?): Any? = when (caseIndex) {
        0  -> (value as QueryCursor).moveToNext()
        1  -> {
            val statement = value as QueryCursor
            buildSet {
                while (statement.moveToNext()) {
                    // Column 0 is read as a Long and truncated to Int, and the set drops duplicate
                    // values.
                    add(statement.getLong(0).toInt())
                }
            }
        }
        // Negative bytes print as their unsigned value, so -1 gives "ff" and 10 gives "0a".
        2  -> "%02x".format(value as Byte)
        3  -> MapWrapper(value as Map<String, Boolean>)
        4  -> value
        5  -> {
            val networkName = value as String
            val info = AdNetworks.byName[networkName] as AdNetworkInfo?
            if (info != null) VlcFullscreenAdAdapter(info.config) else null
        }
        6  -> {
            value as String
            VlcFullscreenAdAdapter()
        }
        7  -> if (value as String == "vlcBidder") VlcFullscreenAdAdapter() else null
        8  -> {
            // The lock is held while each listener runs in list order, so a slow listener delays
            // other threads that take this lock.
            synchronized(ListenerRegistry.lock) {
                val listeners = ListenerRegistry.listeners
                for (index in 0 until listeners.size) {
                    (listeners[index] as (Any?) -> Any?).invoke(value)
                }
            }
            Unit
        }
        9  -> {
            value as LifecycleEvent
            Unit
        }
        10 -> MediaFileCache(value as Context)
        11 -> {
            val file = value as File
            // The canonical file resolves ".." and symbolic links, and it can throw IOException.
            val absolutePath = file.canonicalFile.absolutePath
            FileRef.AtPath(absolutePath)
        }
        12 -> {
            value as RowSource
            null
        }
        13 -> {
            (value as SqlStatement).execute()
            Unit
        }
        14 -> value == null
        15 -> EntryCodec.of((value as MapEntryValue).key)
        16 -> MediaFileCache(value as Context)
        17 -> {
            val (key, entryValue) = value as Map.Entry<String, Any?>
            // Arrays print by contents, so key "a" with arrayOf(1, 2) gives "a : [1, 2]".
            val shown = if (entryValue is Array<*>) entryValue.contentToString() else entryValue
            "$key : $shown"
        }
        18 -> {
            value as Context
            emptyList<Any>()
        }
        19 -> value as? CoroutineElementA
        20 -> value as? CoroutineElementB
        else -> {
            val entry = value as Map.Entry<KeyWrapper.KeyWrapperName, Any?>
            val entryValue = entry.value
            val shown = if (entryValue is ByteArray) {
                // A ByteArray of 1 and 2 prints as "[1, 2]", and the line is indented by two
                // spaces.
                entryValue.joinToString(", ", "[", "]")
            } else {
                entry.value.toString()
            }
            "  ${entry.key.name} = $shown"
        }
    }
}
