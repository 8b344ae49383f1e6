/*
 * Adapts three different callback shapes into one Function1, so a single class can be passed
 * wherever a one-argument function is expected. Each instance stores a target, a boolean flag and
 * a callback. invoke casts these to the types its kind requires, then forwards the argument. Kind
 * 0 handles an AuthorizationResult for a sign-in delegate, kind 1 a ResultCompat for a web chrome
 * client, and every other kind a list for a camera holder.
 */
package io.flutter.plugins.googlesignin

import android.net.Uri
import android.webkit.ValueCallback
import camera.CameraHolder
import com.google.android.gms.auth.api.identity.AuthorizationResult
import io.flutter.plugins.webviewflutter.ResultCompat
import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi

// Shared function object; `kind` selects which wrapped callback it forwards to.
class c_2 : Function1<Any?, Any?> {
    /**
     * Set once at construction. The target, callback and invoked value must have the runtime types
     * that this kind's branch casts to, or invoke fails with a cast error.
     */
    @JvmField
    val kind: Int
    @JvmField
    val target: Any?
    @JvmField
    val flag: Boolean
    @JvmField
    val callback: Any?

    constructor(flag: Boolean, delegate: GoogleSignInPlugin.Delegate, callback: Function1<*, *>) {
        // This constructor always produces kind 0, so it can only build the sign-in path.
        this.kind = 0
        this.flag = flag
        this.target = delegate
        this.callback = callback
    }

    constructor(target: Any?, flag: Boolean, callback: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.flag = flag
        this.callback = callback
    }

    override fun invoke(value: Any?): Any? {
        val kind = this.kind
        val target = this.target
        val callback = this.callback
        val flag = this.flag
        when (kind) {
            0 -> {
                return GoogleSignInPlugin.Delegate.a(
                    flag,
                    target as GoogleSignInPlugin.Delegate,
                    callback as Function1<*, *>,
                    value as AuthorizationResult
                )
            }

            1 -> {
                return WebChromeClientProxyApi.WebChromeClientImpl.k(
                    target as WebChromeClientProxyApi.WebChromeClientImpl,
                    flag,
                    callback as ValueCallback<Array<Uri>>,
                    value as ResultCompat<*>
                )
            }

            else -> {
                val this_ = target as CameraHolder
                val function1 = callback as Function1<Result<Boolean>, Unit>
                val results = value as List<*>
                // A non-empty list sets the camera state's enabled value to flag and reports
                // success(true). An empty list leaves the state untouched and still reports a
                // success, carrying false.
                if (results.isNotEmpty()) {
                    this_.cameraState.enabled = flag
                }
                function1.invoke(Result.success(results.isNotEmpty()))
                return Unit
            }
        }
    }
}
