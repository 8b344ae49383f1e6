/*
 * Forces Flutter to start with Impeller disabled. Any exact --enable-impeller=true or =false
 * argument is dropped, and --enable-impeller=false is appended before normal initialization. With
 * null args the engine receives only that one flag, and other spellings of the flag pass through
 * unchanged.
 */
package app.audio

import android.content.Context
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.loader.FlutterLoader
import java.util.concurrent.ExecutorService

class ImpellerFlagLoader(jni: FlutterJNI, executorService: ExecutorService) : FlutterLoader(jni, executorService) {

    override fun ensureInitializationComplete(applicationContext: Context, args: Array<out String>?) {
        InboxManager.getInstance()
        val filteredArgs = mutableListOf<String>()
        args?.forEach { arg ->
            if (arg != "--enable-impeller=true" && arg != "--enable-impeller=false") {
                filteredArgs.add(arg)
            }
        }
        filteredArgs.add("--enable-impeller=false")
        super.ensureInitializationComplete(applicationContext, filteredArgs.toTypedArray())
    }
}
