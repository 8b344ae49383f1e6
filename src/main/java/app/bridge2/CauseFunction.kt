package app.bridge2

import android.util.Log

/** Reply handler of a send to Dart: a failed send is logged with the sending site's number. */
class CauseFunction(val kind: Int) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.exceptionOrNull()?.let { Log.w("PelvenoPlugin", "send $kind failed", it) }
    }
}
