/*
 * Holds Gson instances built lazily by GsonFactory, with only one exposed through getGson. It also
 * defines a type adapter factory that writes each value through an intermediate JsonElement tree.
 */
package io.meltavan.sdk.tools

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import unnamed.JsonElementWriter

object GsonProvider {
    /**
     * GsonFactory is only invoked on the first getGson call.
     */
    private val gsonHolder = lazy { GsonFactory(2).invoke() as Gson }
    val typeAdapters = lazy { GsonFactory(0).invoke() as Gson }
    private val serializers = lazy { GsonFactory(1).invoke() as Gson }

    fun getGson(): Gson = gsonHolder.value

    object SortedKeysAdapterFactory : TypeAdapterFactory {
        override fun <T: Any?> create(gson: Gson, type: TypeToken<T?>): TypeAdapter<T?>? {
            // Asking for the delegate that skips this factory keeps the returned adapter from
            // resolving back to itself.
            val delegateAdapter = gson.getDelegateAdapter(this, type)
            return object : TypeAdapter<T?>() {
                override fun write(out: JsonWriter, value: T?) {
                    // Values are converted to a tree first, so JsonElementWriter controls the
                    // written output. Reading goes straight to the delegate.
                    val jsonElement = delegateAdapter.toJsonTree(value)
                    JsonElementWriter.writeJsonElement(out, jsonElement)
                }

                override fun read(reader: JsonReader): T? {
                    return delegateAdapter.read(reader)
                }
            }
        }
    }
}
