/*
 * Maps a plugin binding or engine to a Long key. It uses a non-zero engine id when one can be read
 * and otherwise a negative synthetic key per messenger object. Both maps are weak, and each access
 * runs under the object's monitor.
 */
package io.flutter.plugins.sharedpreferences

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding

import java.lang.reflect.Method
import java.util.WeakHashMap

// Same per-engine keys as MessagesPigeonEngineKeys, kept in a separate instance.
internal object MessagesAsyncPigeonEngineKeys {
    const val NO_KEY = Long.MIN_VALUE

    private val messengerKeys = WeakHashMap<Any, Long>()
    private val bindingKeys = WeakHashMap<FlutterPluginBinding, Long>()
    /**
     * Synthetic keys count down from -1, so each messenger without an engine id gets its own key.
     */
    private var nextSyntheticKey = -1L
    private val engineIdMethod: Method? by lazy { findEngineIdMethod() }

    @Synchronized
    fun keyOf(binding: FlutterPluginBinding): Long {
        return bindingKeys.getOrPut(binding) {
            // If the method is missing, the call fails or the result is null, the invoke or cast
            // throws and yields null, so the messenger key is used.
            val engineId = try { engineIdMethod?.invoke(binding) as Long } catch (e: Exception) { null }
            if (engineId != null && engineId != 0L) engineId else binding.binaryMessenger.keyOfMessenger()
        }
    }

    @Synchronized
    fun keyOf(engine: FlutterEngine): Long {
        val engineId = engine.getEngineId()
        return if (engineId == 0L) {
            engine.getDartExecutor().keyOfMessenger()
        } else {
            messengerKeys[engine.getDartExecutor()] = engineId
            engineId
        }
    }

    @Synchronized
    private fun Any.keyOfMessenger(): Long {
        return messengerKeys.getOrPut(this) { nextSyntheticKey-- }
    }

    private fun findEngineIdMethod(): Method? {
        return try {
            FlutterPluginBinding::class.java.getMethod("getEngineId")
        } catch (e: Exception) {
            null
        }
    }
}
