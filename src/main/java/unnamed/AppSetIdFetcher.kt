package unnamed

import android.content.Context
import com.google.android.gms.appset.AppSet
import kotlinx.coroutines.tasks.await

/**
 * Fetches the Google Play app set id via [AppSet.getClient], suspending until the
 * Play Services task completes.
 */
internal suspend fun fetchAppSetId(context: Context): String? {
    val client = AppSet.getClient(context)
    val task = client.appSetIdInfo
    // await() rethrows the task's failure instead of returning null.
    val result = task.await()
    return result.id
}
