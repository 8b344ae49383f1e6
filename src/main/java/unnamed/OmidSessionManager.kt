/*
 * Holds one OMID JavaScript session service and shuts it down. registerObstruction marks a view as
 * a friendly obstruction on the live session. tearDown detaches the session, clears state and runs
 * completion callbacks on the main looper. They run when the service reports teardown, after 1.5
 * s, or right after a teardown error. A tearDown call made while an earlier one is still waiting
 * joins that call's callback list.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.iab.omid.library.velocity.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.velocity.adsession.JavaScriptSessionService
import java.util.IdentityHashMap

class OmidSessionManager(
    val appContext: Context,
    val sdkVersion: String,
) {
    // ---------------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------------

    var jsSession: JavaScriptSessionService? = null

    /** Callbacks waiting for the running teardown to finish. */
    var pendingCallbacks: MutableList<() -> Unit>? = null

    var isReady = false

    var isTearingDown = false

    /** Keyed by view identity. */
    val obstructions = IdentityHashMap<View, Unit>()

    fun registerObstruction(view: View) {
        // With no session this is a no-op; registration errors are logged, not thrown.
        val s = jsSession ?: return
        try {
            s.addFriendlyObstruction(view, FriendlyObstructionPurpose.OTHER, "loading")
        } catch (e: Exception) {
            SdkLogger.e("OmidSessionManager", "OMID friendly obstruction registration failed: ${e.message}", 116)
        }
    }

    // ---------------------------------------------------------------------------
    // Teardown
    // ---------------------------------------------------------------------------

    fun tearDown(onComplete: () -> Unit) {
        // The session is detached first, so a second tearDown during the wait sees null and takes
        // the queued branch.
        val s = jsSession
        jsSession = null
        obstructions.clear()
        isReady = false
        isTearingDown = false

        if (s == null) {
            // A mid-teardown caller is queued so it runs only after the earlier session is down;
            // with nothing pending it completes at once.
            if (pendingCallbacks != null) {
                pendingCallbacks!!.add(onComplete)
            } else {
                onComplete()
            }
            return
        }

        val callbacks = mutableListOf<() -> Unit>(onComplete)
        pendingCallbacks = callbacks

        val mainHandler = Handler(Looper.getMainLooper())
        // fired makes the callbacks run only once, whichever post arrives first.
        var fired = false
        // Runs the collected callbacks once, whether teardown completes or the timeout fires first.
        val finish: () -> Unit = {
            if (!fired) {
                fired = true
                // The shared list is cleared only while it is still this teardown's list.
                if (pendingCallbacks === callbacks) pendingCallbacks = null
                callbacks.forEach { it() }
            }
        }

        try {
            // Posting puts finish on the main looper whatever thread the service calls back on.
            s.tearDown { mainHandler.post { finish() } }
        } catch (e: Exception) {
            SdkLogger.e("OmidSessionManager", "OMID JS session service teardown failed: ${e.message}", 117)
            mainHandler.post { finish() }
            return
        }
        // Fallback: if the service never calls back, the callbacks still run 1,500 ms later.
        mainHandler.postDelayed({ finish() }, 1_500)
    }
}
