// Stand-in for the TikTok Business SDK's deferred deep-link callback holder (outside service).
package com.tiktok.appevents

class DeeplinkCallbackWrapper(val deeplink: String?, val callback: ((String?) -> Unit)?)
