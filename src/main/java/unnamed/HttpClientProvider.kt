package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/** The SDK's shared OkHttp client; callers derive per-use clients from it with newBuilder(). */
object HttpClientProvider {
    private val shared: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun getClient(): OkHttpClient = shared
}
