// Stand-in for the FlutterFire Auth plugin's Pigeon host API GenerateInterfaces (plugin not served; an outside service).
// Only its codec getter is called (ProviderFactory, a branch no job reaches).
package io.flutter.plugins.firebase.auth

interface GenerateInterfaces {
    companion object {
        fun b(): Any = io.flutter.plugin.common.StandardMessageCodec.INSTANCE
    }
}
