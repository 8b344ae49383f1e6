// Stand-in for the FlutterFire Auth plugin's Pigeon host API MultiFactorUserHostApi (plugin not served; an outside service).
// Only its codec getter is called (ProviderFactory, a branch no job reaches).
package io.flutter.plugins.firebase.auth

interface MultiFactorUserHostApi {
    companion object {
        fun j(): Any = io.flutter.plugin.common.StandardMessageCodec.INSTANCE
    }
}
