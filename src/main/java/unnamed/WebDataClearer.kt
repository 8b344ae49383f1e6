/*
 * Runs one clearing step against the WebStorageOwnerImpl behind holder, checking the profile
 * feature first in both branches.
 */
package unnamed

import webprofile.WebStorageOwner
import app.tasks.WebFeatureGuard
import webprofileimpl.WebStorageOwnerImpl

/**
 * Clears web data of [holder]: [action] 0 deletes all web storage and then calls `done()`;
 * any other value removes all cookies and hands `done()` to the removal callback.
 */
class WebDataClearer(private val holder: WebStorageOwner, private val action: Int) : (() -> Unit) -> Unit {
  override fun invoke(done: () -> Unit) {
    when (action) {
      0 -> {
        // The cast throws if holder is another WebStorageOwner implementation.
        val owner = holder as WebStorageOwnerImpl
        if (!WebFeatureGuard.profileFeature.isSupported()) {
          // Throwing here means done is never called.
          throw WebFeatureGuard.unsupportedException()
        }
        owner.delegate.getWebStorage().deleteAllData()
        // Called synchronously, right after deleteAllData returns.
        done()
      }
      else -> {
        val owner = holder as WebStorageOwnerImpl
        if (!WebFeatureGuard.profileFeature.isSupported()) {
          throw WebFeatureGuard.unsupportedException()
        }
        // Asynchronous: done() runs from the cookie-removal callback.
        owner.delegate.getCookieManager().removeAllCookies(CallbackAdapter(done, 0))
      }
    }
  }
}
