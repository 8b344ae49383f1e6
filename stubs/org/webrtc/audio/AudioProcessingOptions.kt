// Stand-in for WebRTC's audio processing options (native WebRTC, not built here).
package org.webrtc.audio

class AudioProcessingOptions
