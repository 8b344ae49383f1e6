/*
 * Maps the current row of an Android Cursor to a DeviceSession. Each column is read by name, and
 * SQL NULL becomes Kotlin null. The stored log level text is translated from the platform log
 * level names. The row is rejected when the device, SDK version or OS version is missing.
 */
package data.cursor

import android.database.Cursor
import platform.OsType
import session.DeviceSession
import session.LogLevel
import logging.PlatformLogLevel

/**
 * The cursor must already be positioned on a row; this reads that row only and never moves the
 * cursor.
 */
fun Cursor.toDeviceRecord(): DeviceSession? {
    val rowIdCol = getColumnIndex("row_id")
    val rowId = if (isNull(rowIdCol)) null else getString(rowIdCol)

    val osCol = getColumnIndex("osType")
    val os = OsType.fromString(if (isNull(osCol)) null else getString(osCol))

    val osVersionCol = getColumnIndex("osVersion")
    val osVersion = if (isNull(osVersionCol)) null else getString(osVersionCol)

    val versionCol = getColumnIndex("version")
    val version = if (isNull(versionCol)) null else getString(versionCol)

    val deviceCol = getColumnIndex("device")
    val device = if (isNull(deviceCol)) null else getString(deviceCol)

    val sdkVersionCol = getColumnIndex("sdkVersion")
    val sdkVersion = if (isNull(sdkVersionCol)) null else getString(sdkVersionCol)

    val deviceIdCol = getColumnIndex("deviceId")
    val deviceId = if (isNull(deviceIdCol)) null else getString(deviceIdCol)

    val appIdCol = getColumnIndex("bundleId")
    val appId = if (isNull(appIdCol)) null else getString(appIdCol)

    val logLevelCol = getColumnIndex("logLevel")
    val logLevelString = if (isNull(logLevelCol)) null else getString(logLevelCol)
    // An unmatched or null string falls back to DEBUG, so a stored "VERBOSE" or a NULL column both
    // yield LogLevel.DEBUG.
    val logLevel = when (logLevelString) {
        PlatformLogLevel.DEBUG.toString() -> LogLevel.DEBUG
        PlatformLogLevel.INFO.toString() -> LogLevel.INFO
        PlatformLogLevel.WARNING.toString() -> LogLevel.WARNING
        PlatformLogLevel.ERROR.toString() -> LogLevel.ERROR
        PlatformLogLevel.FATAL.toString() -> LogLevel.FATAL
        else -> LogLevel.DEBUG
    }

    val errMsgCol = getColumnIndex("errorMessage")
    val errorMessage = if (isNull(errMsgCol)) null else getString(errMsgCol)

    // Only these three are required; rowId, version, deviceId, appId and errorMessage may stay
    // null in the returned session.
    return if (device != null && sdkVersion != null && osVersion != null)
        DeviceSession(rowId, os, osVersion, version, device, sdkVersion, deviceId, appId, logLevel, errorMessage)
    else null
}
