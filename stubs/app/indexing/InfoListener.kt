// Stand-in for the Facebook SDK's codeless view indexer as the shrunk code names it (no Graph API call runs here).
package app.indexing

import java.util.Timer

class InfoListener {
    @JvmField var indexingTimer: Timer? = null
    @JvmField var lastTreeHash: String? = null
    @JvmField val sent = ArrayList<Any?>()

    fun sendIndexingRequest(request: Any?, treeHash: String?) { sent.add(request); lastTreeHash = treeHash }

    companion object {
        const val TAG = "ViewIndexer"

        @JvmStatic fun buildRequest(tree: String, appId: String?, accessToken: Any?): Any? = listOf(tree, appId, accessToken)
    }
}
