/*
 * Builds two arrays once, at class load. $SwitchMap$device$Platform is indexed by OsType ordinal,
 * with ANDROID 1 and IOS 2. $SwitchMap$device$DeviceType is indexed by DeviceType ordinal, with
 * MOBILE 1 and TABLET 2. Other constants give 0.
 */
package app.switchmap;

import device.DeviceType;
import platform.OsType;

// Ordinal lookup tables for switch statements over Platform and DeviceType
public abstract class PlatformSwitchMap {
    public static final int[] $SwitchMap$device$Platform;
    public static final int[] $SwitchMap$device$DeviceType;

    static {
        int[] platforms = new int[OsType.values().length];
        // A constant missing at runtime throws NoSuchFieldError, which is caught here so its slot
        // stays 0.
        try {
            platforms[OsType.ANDROID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            platforms[OsType.IOS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$device$Platform = platforms;
        int[] deviceTypes = new int[DeviceType.values().length];
        try {
            deviceTypes[DeviceType.MOBILE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypes[DeviceType.TABLET.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$device$DeviceType = deviceTypes;
    }
}
