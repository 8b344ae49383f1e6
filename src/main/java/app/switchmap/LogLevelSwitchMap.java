/*
 * Builds once, at class load, an array indexed by LogLevel ordinal that maps DEBUG, INFO, WARNING,
 * ERROR and FATAL to 1 through 5, and any other constant to 0.
 */
package app.switchmap;

import session.LogLevel;

// Ordinal lookup table for switch statements over LogLevel
public abstract class LogLevelSwitchMap {
    public static final int[] $SwitchMap$logging$LogLevel;

    static {
        int[] levels = new int[LogLevel.values().length];
        // Each store has its own try, so a constant absent at runtime leaves just its own slot at
        // 0 while the rest still fill.
        try {
            levels[LogLevel.DEBUG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            levels[LogLevel.INFO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            levels[LogLevel.WARNING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            levels[LogLevel.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            levels[LogLevel.FATAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$logging$LogLevel = levels;
    }
}
