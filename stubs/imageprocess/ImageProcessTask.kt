// Stand-in for the image-compress plugin's task (plugin missing): the call and its reply.
package imageprocess

import io.flutter.plugin.common.MethodCall

class ImageProcessTask(val call: MethodCall, private val replier: (ByteArray?) -> Unit) {
    fun reply(bytes: ByteArray?) = replier(bytes)
}
