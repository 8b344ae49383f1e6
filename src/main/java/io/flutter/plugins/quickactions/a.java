/*
 * Function0 that returns AndroidQuickActionsApi.Companion.d() for index 0 and
 * AndroidQuickActionsFlutterApi.b() for any other index, recomputing the value on each call.
 */
package io.flutter.plugins.quickactions;

import kotlin.jvm.functions.Function0;

public final class a implements Function0 {

    public final int a;

    public a(int i) {
        this.a = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return AndroidQuickActionsApi.Companion.d();
            default:
                return AndroidQuickActionsFlutterApi.b();
        }
    }
}
