/*
 * Builds a lookup from each AdRenderer.AdState ordinal to a case number: LOADING 1, DESTROYED 2,
 * LOADED 3, RENDERING 4. Any other constant is left at 0.
 */
package unnamed;

public abstract class AdStateSwitchMap {
    public static final int[] $SwitchMap$unnamed$AdRenderer$AdState;

    static {
        int[] iArr = new int[AdRenderer.AdState.values().length];
        // Each assignment has its own try, so a constant absent from the enum at run time leaves
        // only its slot at 0 and does not abort class setup.
        try {
            iArr[AdRenderer.AdState.LOADING.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[AdRenderer.AdState.DESTROYED.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[AdRenderer.AdState.LOADED.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[AdRenderer.AdState.RENDERING.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$unnamed$AdRenderer$AdState = iArr;
    }
}
