/*
 * Maps RecomEventType ordinals to case numbers, CLICK to 1 and IMPRESSION to 2. Other constants
 * stay 0, and a constant missing at runtime is skipped.
 */
package app.bridge2;

public abstract class EventSwitchMap {
    public static final int[] $SwitchMap$ip$EventType;

    static {
        int[] iArr = new int[RecomEventType.values().length];
        try {
            iArr[RecomEventType.CLICK.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[RecomEventType.IMPRESSION.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$ip$EventType = iArr;
    }
}
