/*
 * Keeps the plugin's headset field in step with the Bluetooth headset profile proxy. The field is
 * set when the HEADSET service connects and cleared when it disconnects, and other profiles are
 * ignored.
 */
package app.speech

import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile

internal class HeadsetListener constructor(private val plugin: SpeechPlugin) :
    BluetoothProfile.ServiceListener {
    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        if (profile == BluetoothProfile.HEADSET) {
            // The cast relies on the HEADSET check above.
            val headset = proxy as BluetoothHeadset
            plugin.headset = headset
            plugin.log("Found a headset: $headset")
        }
    }

    override fun onServiceDisconnected(profile: Int) {
        if (profile == BluetoothProfile.HEADSET) {
            plugin.log("Clearing headset: ")
            plugin.headset = null
        }
    }

}
