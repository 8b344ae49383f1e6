// Stand-in for google_sign_in_android's plugin (sign-in, outside service; plugin missing): the delegate's shrunk statics.
package io.flutter.plugins.googlesignin

import com.google.android.gms.auth.api.identity.AuthorizationResult

class GoogleSignInPlugin {
    class Delegate {
        companion object {
            /** Authorization finished: hands the result to the callback. */
            @JvmStatic fun a(flag: Boolean, delegate: Delegate, callback: Function1<*, *>, result: AuthorizationResult): Any? {
                @Suppress("UNCHECKED_CAST") (callback as (Any?) -> Any?).invoke(Result.success(result))
                return Unit
            }
            /** Authorization task succeeded: forwards the value to the c_2 lambda. */
            @JvmStatic fun h(lambda: c_2, value: Any?) { lambda.invoke(value) }
        }
    }
}
