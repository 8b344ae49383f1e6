// Stand-in for WebRTC's JavaAudioDeviceModule (native WebRTC, device microphone; not built here).
package org.webrtc.audio

abstract class JavaAudioDeviceModule {
    abstract fun prewarmRecording(options: AudioProcessingOptions)
}
