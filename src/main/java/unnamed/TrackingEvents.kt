/*
 * Sends an ad's VAST tracking URLs through ImpressionTracker2. Its fired-state flags are restored
 * from an integer bit mask and read back out through firedFlags, so a recreated instance skips
 * what was already sent. fireTrackers sends each start or quartile group not yet sent, plus the
 * complete group, and does this at most once. fireError fills in the error code, a UTC timestamp
 * and a cache buster in each error URL.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random

internal class TrackingEvents(
    val trackers: VastTrackers,
    private val loadConfig: LoadConfig,
    private val networkName: String,
    initialMask: Int = 0
) {
    var startFired = (initialMask and FIRED_START) != 0
    var midFired = (initialMask and FIRED_MID) != 0
    var endFired = (initialMask and FIRED_END) != 0
    var closeFired = (initialMask and FIRED_CLOSE) != 0
    /**
     * Set by the first fireTrackers call; restoring it from the mask turns fireTrackers into a
     * no-op.
     */
    private var fired = (initialMask and FIRED_GROUP) != 0
    /**
     * Round-tripped through the mask, but set only from outside this class.
     */
    var ended = (initialMask and FIRED_ENDED) != 0

    /**
     * If startFired and midFired are true and the rest false, the result is 0x01 or 0x02 = 3;
     * passing 3 as initialMask restores the same two flags.
     */
    val firedFlags: Int
        get() = (if (startFired) FIRED_START else 0) or
                (if (midFired) FIRED_MID else 0) or
                (if (endFired) FIRED_END else 0) or
                (if (closeFired) FIRED_CLOSE else 0) or
                (if (fired) FIRED_GROUP else 0) or
                (if (ended) FIRED_ENDED else 0)

    fun fireTrackers() {
        if (fired) return
        fired = true

        val trackers = trackers
        // Each flag guards one URL group in the order start, first quartile, midpoint, third
        // quartile. The flag is set before firing, so a throw still marks the group as sent.
        if (!startFired) {
            startFired = true
            fireUrls(trackers.startUrls)
        }
        if (!midFired) {
            midFired = true
            fireUrls(trackers.firstQuartileUrls)
        }
        if (!endFired) {
            endFired = true
            fireUrls(trackers.midpointUrls)
        }
        if (!closeFired) {
            closeFired = true
            fireUrls(trackers.thirdQuartileUrls)
        }
        // The complete group has no flag of its own; only the group guard keeps it from firing
        // twice.
        fireUrls(trackers.completeUrls)
    }

    fun fireError(errorCode: Int) {
        // One timestamp is taken per call, so every error URL in that call carries the same time.
        val timestamp = nowIso()
        for (errorUrl in trackers.errorUrls) {
            // The value is always eight digits, from 10000000 to 99999999, so the %08d padding
            // never applies; each URL gets a fresh value.
            val cacheBuster = String.format(Locale.US, "%08d", Random.nextInt(10_000_000, 100_000_000))
            val url = errorUrl
                .replace("[ERRORCODE]", errorCode.toString())
                .replace("[TIMESTAMP]", nowIsoFrom(timestamp))
                .replace("[CACHEBUSTING]", cacheBuster)
            ImpressionTracker2.trackImpression(url)
        }
    }

    companion object {
        private const val FIRED_START = 0x01
        private const val FIRED_MID = 0x02
        private const val FIRED_END = 0x04
        private const val FIRED_CLOSE = 0x08
        private const val FIRED_GROUP = 0x10
        private const val FIRED_ENDED = 0x20

        private fun nowIso(): Long = System.currentTimeMillis()

        private fun nowIsoFrom(epochMs: Long): String {
            // The output includes milliseconds, and because the zone is UTC, the XXX pattern
            // writes the offset as Z.
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            return formatter.format(Date(epochMs))
        }

        @JvmStatic
        fun fireUrls(urls: List<String>) {
            for (url in urls) {
                ImpressionTracker2.trackImpression(url)
            }
        }
    }
}
