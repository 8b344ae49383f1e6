package unnamed

import android.content.Context

/**
 * Loads and caches the bundled OMID JS script from the `assets/` directory.
 *
 * A successfully loaded script is held in a `@Volatile` cache and returned on later calls.
 * Failures are not cached; a later call retries the load.
 */
object OmidScriptLoader {

    private const val ASSET_PATH = "omid.js"

    @Volatile
    private var cachedScript: String? = null

    /**
     * Returns the OMID JS script text, or null if the asset failed to load.
     */
    fun loadScript(context: Context): String? {
        // Read the volatile field once, so the check and the return see the same value.
        val cached = cachedScript
        if (cached != null) return cached
        // runCatching turns any failure, such as a missing asset, into null.
        val script = runCatching {
            context.assets.open(ASSET_PATH).bufferedReader(Charsets.UTF_8).use { it.readText() }
        }.getOrNull()
        // Racing callers may each read the asset and store their own copy.
        if (script != null) cachedScript = script
        return script
    }
}
