/*
 * Wraps a channel result and forwards at most one reply to the main thread. The companion object
 * shares a main-thread handler and a fixed pool of eight threads.
 */
package app.thumbnail2

import android.os.Handler
import android.os.Looper
import callbacks.ReplyTask
import io.flutter.plugin.common.MethodChannel
import java.io.Serializable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Replies the result once, on the main thread.
 */
abstract class PendingResult(private var result: MethodChannel.Result?) {

 companion object {

  val mainHandler = Handler(Looper.getMainLooper())
  val executor: ExecutorService = Executors.newFixedThreadPool(8)

 }

 private var replied = false

 fun reply(reply: Serializable?) {
  if (replied) {
   return
  }
  // Setting the flag and clearing result make later replies return early and drop the reference to
  // the result.
  replied = true
  val r = result
  result = null
  val replyTask = ReplyTask(r, reply, 1)
  mainHandler.post(replyTask)
 }

}
