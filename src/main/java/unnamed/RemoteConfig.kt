/*
 * Holds the server-sent remote config as a volatile map read by key, and on each apply sets debug
 * mode per registered ServiceHolder, adding an AdService to SdkLogger's listeners when debugMode
 * is true and removing and clearing it when false. storeConfig applies a config, then saves it as
 * JSON in preferences.
 */
package unnamed

import io.meltavan.sdk.tools.GsonProvider
import java.util.concurrent.CopyOnWriteArrayList

object RemoteConfig : ConfigReader("VelocityRemoteConfig") {
    @Volatile
    var config: Map<String, Any?> = emptyMap();
    /**
     * Copy-on-write, so iteration in applyConfig works on a snapshot while holders are registered.
     */
    val listeners = CopyOnWriteArrayList<ServiceHolder>();
    override fun getValue(key: String): Any? {
        return config[key];
    }

    fun applyConfig(newConfig: Map<String, Any?>) {
        config = newConfig;
        SdkLogger.i("", "Remote config applied with ${newConfig.size} key(s)");
        listeners.forEach {
            val debugMode = getBoolean("debugMode", false)
            SdkFlagHolder.enabled = debugMode;
            if (debugMode) {
                // A service is created only when none exists, so reapplying a debug config does
                // not add duplicate listeners.
                if (it.service == null) {
                    val uvService = AdService();
                    it.service = uvService
                    SdkLogger.listeners.add(uvService);
                }
            } else {
                it.service?.let { uvService: AdService ->
                    SdkLogger.listeners.remove(uvService);
                }
                it.service = null;
            }
        }
    }

    fun storeConfig(config: Map<String, Any?>?) {
        if (config == null) {
            SdkLogger.i("", "Received null config from server, skip store it");
            return;
        }
        // Applied before serializing, so a serialization failure leaves the new config live in
        // memory but unsaved.
        applyConfig(config);
        val serialized = try {
            GsonProvider.getGson().toJson(config)
        } catch (e: java.lang.Exception) {
            SdkLogger.e(
                "",
                "SdkPreferences: failed to serialize object for key '${"velocity_remote_config"}': ",
                e
            )
            return
        };
        PrefsStore.putString("velocity_remote_config", serialized)

    }
}
