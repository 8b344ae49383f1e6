/*
 * Answers a wake-lock channel message by casting the api to WakelockPlusImpl and replying with a
 * one-element list: null after a toggle, or an IsEnabledMessage for a query.
 */
package unnamed

import android.view.WindowManager
import app.device.DbUtils
import io.flutter.plugin.common.BasicMessageChannel
import wakelock.NoActivityException
import wakelock.WakelockPlusImpl

/**
 * Handles one [WakelockPlusApi] channel message: [action] 0 toggles the wake lock, any other
 * value replies whether the Activity window keeps the screen on. Errors are replied wrapped.
 */
class WakelockMessageHandler(
  val api: WakelockPlusApi,
  val action: Int,
) : BasicMessageChannel.MessageHandler<Any?> {

  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (action) {
      0 -> {
        // The message must be a list whose first element is a ToggleMessage; any other shape
        // throws a cast exception outside the try, so no reply is sent.
        val args = message as List<Any?>
        val toggleMessage = args[0] as ToggleMessage
        val wrapped: List<Any?> = try {
          (api as WakelockPlusImpl).toggle(toggleMessage)
          listOf(null)
        } catch (e: Throwable) {
          DbUtils.errorDetails(e)
        }
        reply.reply(wrapped)
      }
      else -> {
        val wrapped: List<Any?> = try {
          // The !! turns a missing wakelock into an exception that the catch below replies as an
          // error.
          val wakelock = (api as WakelockPlusImpl).wakelock!!
          if (wakelock.activity == null) {
            throw NoActivityException()
          }
          val activity = wakelock.activity!!
          // A non-zero masked value means the window currently has FLAG_KEEP_SCREEN_ON set.
          val enabled =
            (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
          listOf(IsEnabledMessage(enabled))
        } catch (e: Throwable) {
          DbUtils.errorDetails(e)
        }
        reply.reply(wrapped)
      }
    }
  }
}
