package co.fentenor.geniechat

import io.flutter.plugin.common.MethodCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Replies with the proxy the system set for the app: "host" and "port" (from the http.proxyHost
 * and http.proxyPort properties); an empty map when no proxy is set.
 */
internal class ProxyInfoAction(
    private val emitter: MainActivity,
    private val call: MethodCall,
    private val replier: MainActivity.ResultReplier
) {
    suspend fun invoke() {
        try {
            val settings = HashMap<String, String>()
            val host = System.getProperty("http.proxyHost")
            if (!host.isNullOrEmpty()) {
                settings["host"] = host
                settings["port"] = System.getProperty("http.proxyPort") ?: "80"
            }
            withContext(Dispatchers.Main) { replier.replySuccess(settings) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { replier.replyError("PROXY_SETTINGS_ERROR", e.message) }
        }
    }
}
