package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.iab.omid.library.velocity.adsession.AdEvents
import com.iab.omid.library.velocity.adsession.AdSession
import java.lang.ref.WeakReference

/** Holds the OMID ad session state of one ad, with a handler on the main thread. */
internal open class OmidSessionController(
    val context: Context,
    val sdkVersion: String
) {
    /**
     * Session state for one ad; the controller never resets these fields itself.
     */
    var adSession: AdSession? = null
    var adEvents: AdEvents? = null
    var sessionStarted = false
    /**
     * Weak, so holding the controller never keeps the ad view alive.
     */
    var adViewRef: WeakReference<View>? = null
    /**
     * Posted work runs on the UI thread whichever thread posts it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
}
