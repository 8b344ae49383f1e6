// Stand-in for the TikTok Business SDK's event logger (outside service): only the deep-link callback hand-off.
package com.tiktok.appevents

class TTAppEventLogger {
    companion object {
        @JvmStatic fun g(wrapper: DeeplinkCallbackWrapper) { wrapper.callback?.invoke(wrapper.deeplink) }
    }
}
