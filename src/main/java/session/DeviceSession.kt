package session

import platform.OsType

/** A stored device-session record. */
data class DeviceSession(
    val rowId: String?,
    val os: OsType?,
    val osVersion: String,
    val version: String?,
    val device: String,
    val sdkVersion: String,
    val deviceId: String?,
    val appId: String?,
    val logLevel: LogLevel,
    val errorMessage: String?,
)
