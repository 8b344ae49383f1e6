// Stand-in for FlutterFire Crashlytics' plugin (plugin missing): its shrunk task bodies h() and l().
package io.flutter.plugins.firebase.crashlytics

import android.os.Handler
import io.flutter.plugins.firebase.crashlytics.generated.RecordErrorRequest

class FlutterFirebaseCrashlyticsPlugin {
    companion object {
        @JvmStatic fun h(key: String, value: String, callback: kotlin.jvm.functions.Function1<*, *>, plugin: FlutterFirebaseCrashlyticsPlugin) {
            @Suppress("UNCHECKED_CAST") (callback as (Any?) -> Any?).invoke(Result.success(Unit))
        }
        /**
         * Drops the request and posts success, where the plugin records the error through
         * Crashlytics.
         */
        @JvmStatic fun l(request: RecordErrorRequest, plugin: FlutterFirebaseCrashlyticsPlugin, callback: kotlin.jvm.functions.Function1<*, *>, handler: Handler) {
            @Suppress("UNCHECKED_CAST") handler.post { (callback as (Any?) -> Any?).invoke(Result.success(Unit)) }
        }
    }
}
