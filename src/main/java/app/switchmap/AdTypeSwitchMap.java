/*
 * Builds once, at class load, an array indexed by EventType ordinal: CLICKS maps to 1, IMPRESSIONS
 * to 2, and any other constant to 0.
 */
package app.switchmap;

import product.EventType;

// Ordinal lookup table for switch statements over MetricType
public abstract class AdTypeSwitchMap {
    public static final int[] $SwitchMap$metrics$MetricType;

    static {
        int[] types = new int[EventType.values().length];
        try {
            types[EventType.CLICKS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            types[EventType.IMPRESSIONS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$metrics$MetricType = types;
    }
}
