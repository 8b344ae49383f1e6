/*
 * Runs one clearing step against the profile behind holder, checking the profile
 * feature first in both branches.
 */
package unnamed

import androidx.webkit.Profile
import androidx.webkit.WebViewFeature

/**
 * Clears web data of [holder]: [action] 0 deletes all web storage and then calls `done()`;
 * any other value removes all cookies and hands `done()` to the removal callback.
 */
class WebDataClearer(private val holder: Profile, private val action: Int) : (() -> Unit) -> Unit {
  override fun invoke(done: () -> Unit) {
    when (action) {
      0 -> {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)) {
          // Throwing here means done is never called.
          throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
        }
        holder.webStorage.deleteAllData()
        // Called synchronously, right after deleteAllData returns.
        done()
      }
      else -> {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)) {
          throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
        }
        // Asynchronous: done() runs from the cookie-removal callback.
        @Suppress("UNCHECKED_CAST")
        holder.cookieManager.removeAllCookies(CallbackAdapter(done, 0) as android.webkit.ValueCallback<Boolean>)
      }
    }
  }
}
