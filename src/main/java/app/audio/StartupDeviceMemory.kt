package app.audio

/** RAM facts read once at start-up: total bytes from /proc/meminfo (0 if unreadable), low-RAM flag. */
data class StartupDeviceMemory(val totalRamBytes: Long, val isLowRamDevice: Boolean)
