/*
 * Handles NSD registration callbacks by unregistering the tag from InboxManager when registration
 * fails or the service is registered under a different name; unregistration callbacks are ignored.
 */
package nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

class NsdRegistrationListener(
    val serviceName: String?,
    val registrationTag: String?
) : NsdManager.RegistrationListener {
    /**
     * Every error code is handled the same way.
     */
    override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        InboxManager.unregister(registrationTag)
    }

    override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {}
    override fun onServiceRegistered(NsdServiceInfo: NsdServiceInfo) {
        // The system may rename the service on conflict; treat that as a failed registration
        if (serviceName.equals(NsdServiceInfo.serviceName).not()){
            InboxManager.unregister(registrationTag)
        }
    }

    override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) {}
}
