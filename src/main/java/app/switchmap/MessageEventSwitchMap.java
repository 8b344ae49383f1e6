/*
 * Builds two arrays once, at class load: one indexed by EventStatus ordinal and one by
 * MessageEvent ordinal. Both give DELIVERED 1, CLICKED 2, OPENED 3 and any other constant 0, so
 * the case numbers match across the two enums.
 */
package app.switchmap;

import event.EventStatus;
import message.MessageEvent;

// Ordinal lookup tables for switch statements over EventStatus and MessageEvent
public abstract class MessageEventSwitchMap {
    public static final int[] $SwitchMap$event$EventStatus;
    public static final int[] $SwitchMap$message$MessageEvent;

    static {
        int[] statuses = new int[EventStatus.values().length];
        try {
            statuses[EventStatus.DELIVERED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statuses[EventStatus.CLICKED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statuses[EventStatus.OPENED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$event$EventStatus = statuses;
        // This array is sized by MessageEvent's own constant count, not by the length of the
        // EventStatus array above.
        int[] events = new int[MessageEvent.values().length];
        try {
            events[MessageEvent.DELIVERED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            events[MessageEvent.CLICKED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            events[MessageEvent.OPENED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$message$MessageEvent = events;
    }
}
