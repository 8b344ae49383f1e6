/*
 * Builds a lookup table from InAppCloseAction ordinals to the case numbers 1 to 4, so code can
 * switch on a close action by a small number.
 */
package app.bridge2;

import ap.InAppCloseAction;

public abstract class ActionSwitchMap {
    public static final int[] $SwitchMap$ap$InAppCloseAction;

    static {
        // The array has one slot per enum constant, and any constant not listed keeps 0. Each
        // store catches NoSuchFieldError, so a constant absent at runtime leaves its slot at 0
        // instead of failing static initialization.
        int[] iArr = new int[InAppCloseAction.values().length];
        try {
            iArr[InAppCloseAction.CLOSE_BUTTON.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[InAppCloseAction.OPEN_URL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[InAppCloseAction.BUTTON.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[InAppCloseAction.DISMISSED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$ap$InAppCloseAction = iArr;
    }
}
