// Stand-in for FlutterFire Analytics' plugin (plugin missing): its shrunk task body p().
package io.flutter.plugins.firebase.analytics

import com.google.android.gms.tasks.TaskCompletionSource

class FlutterFirebaseAnalyticsPlugin {
    companion object {
        @JvmStatic fun p(plugin: FlutterFirebaseAnalyticsPlugin, name: String, value: String, source: TaskCompletionSource<*>) {
            @Suppress("UNCHECKED_CAST") (source as TaskCompletionSource<Any?>).setResult(null)
        }
    }
}
