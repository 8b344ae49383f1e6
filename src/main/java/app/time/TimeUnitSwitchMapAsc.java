/*
 * Maps each TimeUnit ordinal to a case number, in the order listed: MICROSECONDS 1, NANOSECONDS 2,
 * then MILLISECONDS up to DAYS 7. For example, SECONDS looks up to 4.
 */
package app.time;

import java.util.concurrent.TimeUnit;

public abstract class TimeUnitSwitchMapAsc {
    public static final int[] $EnumSwitchMapping$0;
    static {
        // The array is sized by values().length, so every ordinal is a valid index, and any slot
        // left unset reads 0.
        int[] mapping = new int[TimeUnit.values().length];
        // Each store is wrapped so that a constant missing at run time only leaves its slot 0
        // instead of failing class initialisation.
        try {
            mapping[TimeUnit.MICROSECONDS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.NANOSECONDS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.MILLISECONDS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.SECONDS.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.MINUTES.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.HOURS.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TimeUnit.DAYS.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
