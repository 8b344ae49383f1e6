package unnamed

import android.content.Context

/**
 * Runs [ContextRunner.execute] with the given [context] and returns its result.
 */
suspend fun contextLaunchCoroutine(context: Context) = ContextRunner.execute(context)
