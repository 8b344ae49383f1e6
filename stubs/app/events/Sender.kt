// Stand-in for the Facebook SDK's event sender (no Graph API call runs here).
package app.events

object Sender {
    @JvmField val submitted = ArrayList<Pair<AccessTokenAppId, SessionEvents>>()

    @JvmStatic fun submit(accessToken: AccessTokenAppId, events: SessionEvents) { submitted.add(accessToken to events) }
}
