// Stand-in for the FlutterFire Core plugin's Pigeon host API FirebaseAppHostApi (plugin not served; an outside service).
// Only its codec getter is called (ProviderFactory, a branch no job reaches).
package io.flutter.plugins.firebase.core

interface FirebaseAppHostApi {
    companion object {
        fun e(): Any = io.flutter.plugin.common.StandardMessageCodec.INSTANCE
    }
}
