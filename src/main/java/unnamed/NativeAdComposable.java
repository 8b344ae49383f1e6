/*
 * Composable lambda that draws NativeAdContainer from a stored ad, modifier and content slot;
 * invoke takes the Composer as its first argument and, for every variant value, makes the same
 * call with flags computed from the stored changed value.
 */
package unnamed;

import androidx.compose.ui.Modifier;

import composeruntime.Composer;

import io.meltavan.sdk.models.VelocityNativeAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class NativeAdComposable implements Function2 {
    public final int variant;
    public final VelocityNativeAd ad;
    public final Modifier modifier;
    public final Function3 content;
    public final int changed;

    public NativeAdComposable(VelocityNativeAd ad, Modifier modifier, Function3 content, int changed, int variant) {
        this.variant = variant;
        this.ad = ad;
        this.modifier = modifier;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        // The first argument must be a Composer, or the cast throws ClassCastException.
        Composer composer = (Composer) composerArg;
        switch (variant) {
            case 0: {
                // changed | 1 sets the lowest bit before ChangedFlags.update runs; for example a
                // stored changed of 6 becomes 7, and 7 stays 7.
                int flags = ChangedFlags.update(changed | 1);
                NativeAdContainerKt.NativeAdContainer(ad, this.modifier, content, composer, flags);
                return Unit.INSTANCE;
            }
            case 1: {
                int flags = ChangedFlags.update(changed | 1);
                NativeAdContainerKt.NativeAdContainer(ad, this.modifier, content, composer, flags);
                return Unit.INSTANCE;
            }
            default: {
                int flags = ChangedFlags.update(changed | 1);
                NativeAdContainerKt.NativeAdContainer(ad, this.modifier, content, composer, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
