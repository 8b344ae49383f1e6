package app.switchmap;

import metrics.MetricType;

// Ordinal lookup table for switch statements over MetricType
public abstract class AdTypeSwitchMap {
    public static final int[] $SwitchMap$metrics$MetricType;

    static {
        // Only CLICKS and IMPRESSIONS get case numbers, 1 and 2. Every other MetricType stays at
        // 0.
        int[] types = new int[MetricType.values().length];
        try {
            types[MetricType.CLICKS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            types[MetricType.IMPRESSIONS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$metrics$MetricType = types;
    }
}
