package unnamed

import android.content.Context
import java.io.File

/** Clears the agent upload and capture cache directories. */
internal suspend fun CacheDirInitializer(context: Context) {
    // Each delete is wrapped separately, so a failure on uploads still lets captures be cleared.
    runCatching { File(context.getCacheDir(), "velocity_ads_agent_uploads").deleteRecursively() }
    runCatching { File(context.getCacheDir(), "velocity_ads_agent_captures").deleteRecursively() }
}
