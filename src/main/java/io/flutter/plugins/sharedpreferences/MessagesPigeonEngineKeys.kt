/*
 * Hands out keys under the object's lock from weakly held maps. A binding's key is computed once
 * and cached, while an engine's key is read again on every call.
 */
package io.flutter.plugins.sharedpreferences

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding

import java.lang.reflect.Method
import java.util.WeakHashMap

// Gives each Flutter engine a stable key: its engine id when it has a non-zero one,
// otherwise a synthetic negative key tied to the engine's messenger.
internal object MessagesPigeonEngineKeys {
    const val NO_KEY = Long.MIN_VALUE

    private val messengerKeys = WeakHashMap<Any, Long>()
    private val bindingKeys = WeakHashMap<FlutterPluginBinding, Long>()
    private var nextSyntheticKey = -1L
    private val engineIdMethod: Method? by lazy { findEngineIdMethod() }

    @Synchronized
    fun keyOf(binding: FlutterPluginBinding): Long {
        // getOrPut caches the first result, so the reflective lookup runs at most once per live
        // binding.
        return bindingKeys.getOrPut(binding) {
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
            // Storing the id under the engine's DartExecutor makes a later keyOfMessenger on that
            // same executor return the engine id, not a new synthetic key.
            messengerKeys[engine.getDartExecutor()] = engineId
            engineId
        }
    }

    @Synchronized
    private fun Any.keyOfMessenger(): Long {
        // Post-decrement returns the current value and then moves down: the first new messenger
        // gets -1, the next gets -2.
        return messengerKeys.getOrPut(this) { nextSyntheticKey-- }
    }

    private fun findEngineIdMethod(): Method? {
        return try {
            FlutterPluginBinding::class.java.getMethod(
                "getEngineId"
            )
        } catch (e: Exception) {
            null
        }
    }
}
