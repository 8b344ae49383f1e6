/*
 * Runs a one-shot callback once a watched view is gone. Three signals feed it: the view's own
 * attach-state changes, the host Activity's destruction reported through the Application's
 * lifecycle callbacks, and a check made in attach(). Every signal only posts checkRunnable on the
 * handler, removing any earlier copy first, so at most one check is pending, and that check
 * decides whether to release. findActivity caches the host Activity weakly and registers the
 * lifecycle callbacks, detach undoes every registration, and release calls detach before
 * onDropped.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import java.lang.ref.WeakReference

/**
 * Watches a [View] and runs [onDropped] once the view has left its window or its host
 * `Activity` has been destroyed.
 *
 * Detach callbacks and `onActivityDestroyed` only post a check to [handler], so a quick
 * detach/reattach cancels it. An `ActivityLifecycleCallbacks` is registered as well, because
 * a destroyed Activity does not guarantee a detach callback.
 *
 * One-shot: after [onDropped] runs the watcher cannot be attached again. To watch again,
 * construct a new instance.
 */
internal class DetachWatcher(
  private val view: View,
  private val handler: Handler = Handler(Looper.getMainLooper()),
  private val onDropped: () -> Unit,
) {

  /**
   * Held weakly so the watcher does not keep a destroyed Activity reachable; null until
   * findActivity resolves one, and cleared again once that Activity is destroyed.
   */
  private var activityRef: WeakReference<Activity>? = null
  private var application: Application? = null
  private var anchorView: View? = null
  /**
   * Guards attach against double registration; detach clears it, so attach can run again unless
   * released is set.
   */
  private var registered = false
  private var released = false

  private val checkRunnable: Runnable = Runnable {
    val activity = activityRef?.get()
    // Keep watching while the view is attached and its Activity is not known to be destroyed.
    if (view.isAttachedToWindow && (activity == null || !activity.isDestroyed)) return@Runnable
    // Example: after a detach the view is no longer attached, so the check reaches here even while
    // the Activity is still alive.
    release()
  }

  private val attachListener = object : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
      // The view is back: cancel any pending check, and retry the Activity lookup if
      // none was found before.
      handler.removeCallbacks(checkRunnable)
      clearAnchor()
      if (activityRef == null) findActivity()
    }
    override fun onViewDetachedFromWindow(v: View) {
      // Check asynchronously so a synchronous detach/reattach still cancels the check.
      handler.removeCallbacks(checkRunnable)
      handler.post(checkRunnable)
    }
  }

  private val detachListener = object : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}
    override fun onViewDetachedFromWindow(v: View) {
      clearAnchor()
      handler.removeCallbacks(checkRunnable)
      handler.post(checkRunnable)
    }
  }

  private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
    override fun onActivityDestroyed(activity: Activity) {
      // Identity check, so the destruction of any other Activity is ignored.
      if (activity !== activityRef?.get()) return
      application?.unregisterActivityLifecycleCallbacks(this)
      application = null
      // With the reference cleared, the posted check decides on the view's attachment alone.
      activityRef = null
      handler.removeCallbacks(checkRunnable)
      handler.post(checkRunnable)
    }
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
  }

  fun attach() {
    if (registered || released) return
    registered = true
    view.addOnAttachStateChangeListener(attachListener)
    val activity = findActivity()
    // Covers a view that is already off its window when its Activity is already destroyed at
    // attach time; a detached view with a live Activity is left to the listener.
    if (!view.isAttachedToWindow && activity?.isDestroyed == true) {
      handler.removeCallbacks(checkRunnable)
      handler.post(checkRunnable)
    }
  }

  fun detach() {
    if (registered) {
      registered = false
      view.removeOnAttachStateChangeListener(attachListener)
    }
    // Runs even when not registered, so it also undoes a lifecycle registration made by
    // findActivity and cancels any pending check.
    application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    application = null
    activityRef = null
    handler.removeCallbacks(checkRunnable)
    clearAnchor()
  }

  private fun release() {
    // Release only once.
    if (released) return
    // Set before detach and onDropped, so a release reached again from within onDropped returns at
    // once.
    released = true
    detach()
    onDropped()
  }

  private fun clearAnchor() {
    anchorView?.removeOnAttachStateChangeListener(detachListener)
    anchorView = null
  }

  private fun findActivity(): Activity? {
    // Reuse the cached Activity; otherwise walk up the view hierarchy, unwrapping each
    // view's Context until an Activity is found.
    activityRef?.get()?.let { return it }

    var v: View? = view
    var activity: Activity? = null
    while (v != null) {
      val ctx = v.context
      // Follows baseContext through ContextWrapper layers until a context that is not a wrapper
      // ends the sequence.
      activity = generateSequence(ctx) { (it as? ContextWrapper)?.baseContext }
        .filterIsInstance<Activity>()
        .firstOrNull()
      if (activity != null) break
      v = v.parent as? View
    }
    val resolved = activity ?: return null
    activityRef = WeakReference(resolved)
    // The null check skips registration when the Activity reports no Application; then only
    // attach-state events post checks.
    application = resolved.application.also { app ->
      app?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }
    return activity
  }
}
