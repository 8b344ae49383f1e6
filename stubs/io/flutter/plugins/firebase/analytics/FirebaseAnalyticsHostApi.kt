// Stand-in for the FlutterFire Analytics plugin's Pigeon host API FirebaseAnalyticsHostApi (plugin not served; an outside service).
// Only its codec getter is called (ProviderFactory, a branch no job reaches).
package io.flutter.plugins.firebase.analytics

interface FirebaseAnalyticsHostApi {
    companion object {
        fun y(): Any = io.flutter.plugin.common.StandardMessageCodec.INSTANCE
    }
}
