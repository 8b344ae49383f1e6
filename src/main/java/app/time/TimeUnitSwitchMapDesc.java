/*
 * Maps each TimeUnit ordinal to a case number running the other way: DAYS 1, HOURS 2, down to
 * NANOSECONDS 6 and MICROSECONDS 7. For example, MINUTES looks up to 3.
 */
package app.time;

import java.util.concurrent.TimeUnit;

public abstract class TimeUnitSwitchMapDesc {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized by values().length, so every ordinal is a valid index; slots that are
        // never set stay 0.
        int[] mapping = new int[TimeUnit.values().length];
        // A NoSuchFieldError on any store is swallowed, so that entry stays 0 and the remaining
        // entries are still filled.
        try {
            mapping[TimeUnit.DAYS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.HOURS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.MINUTES.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.SECONDS.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.MILLISECONDS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.NANOSECONDS.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.MICROSECONDS.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
