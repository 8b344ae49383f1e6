/*
 * Function1 that casts its argument to ResultCompat and passes it to QuickActionsPlugin.a. An
 * argument of any other type throws ClassCastException.
 */
package io.flutter.plugins.quickactions;

import kotlin.jvm.functions.Function1;

public final class e_2 implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return QuickActionsPlugin.a((ResultCompat) obj);
    }
}
