/*
 * Waits for connectionMonitor, runs foreground handling with true, then attaches the current
 * visibility observer to the lifecycle, in that order.
 */
package app.session

suspend fun SessionController.registerLifecycleObserver(
    sdkConfiguration: SdkConfiguration,
) {
    connectionMonitor.await()
    onAppGoneToForeground(sdkConfiguration, true)
    lifecycleOwner.lifecycle.addObserver(currentVisibility.value)
}
