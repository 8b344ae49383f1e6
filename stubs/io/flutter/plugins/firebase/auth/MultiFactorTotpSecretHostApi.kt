// Stand-in for the FlutterFire Auth plugin's Pigeon host API MultiFactorTotpSecretHostApi (plugin not served; an outside service).
// Only its codec getter is called (ProviderFactory, a branch no job reaches).
package io.flutter.plugins.firebase.auth

interface MultiFactorTotpSecretHostApi {
    companion object {
        fun e(): Any = io.flutter.plugin.common.StandardMessageCodec.INSTANCE
    }
}
