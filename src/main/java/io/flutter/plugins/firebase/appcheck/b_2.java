/*
 * Wraps one channel reply and a fixed operation index as a Kotlin one-argument function. invoke
 * casts its argument to kotlin.Result and hands the reply and the result to the Companion method
 * that the index picks, returning whatever that method returns. The indexes span
 * FirebaseAppCheckHostApi, FirebaseAuthHostApi and FirebaseAuthUserHostApi, so one class covers
 * reply handling for all three.
 */
package io.flutter.plugins.firebase.appcheck;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.auth.FirebaseAuthHostApi;
import io.flutter.plugins.firebase.auth.FirebaseAuthUserHostApi;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

// Passes a call result to the host API reply handler selected by the operation index
public final class b_2 implements Function1 {

    /**
     * Operation index fixed at construction; it alone decides which Companion method receives each
     * result.
     */
    public final int a;

    public b_2(BasicMessageChannel.Reply reply, int operation) {
        super();
        this.a = operation;

        this.b = reply;
    }

    /**
     * The reply that every branch passes along; the same object is used for each invoke.
     */
    public final BasicMessageChannel.Reply b;

    @Override
    public final Object invoke(Object o) {
        return switch (a) {
            // Indexes 0 to 2 go to FirebaseAppCheckHostApi. An argument that is not a Result
            // throws ClassCastException before any Companion method runs.
            case 0 -> FirebaseAppCheckHostApi.Companion.i(b, (Result) o);
            case 1 -> FirebaseAppCheckHostApi.Companion.f(b, (Result) o);
            case 2 -> FirebaseAppCheckHostApi.Companion.j(b, (Result) o);
            // Indexes 3 to 26 go to FirebaseAuthHostApi.
            case 3 -> FirebaseAuthHostApi.Companion.L(b, (Result) o);
            case 4 -> FirebaseAuthHostApi.Companion.a(b, (Result) o);
            case 5 -> FirebaseAuthHostApi.Companion.e(b, (Result) o);
            case 6 -> FirebaseAuthHostApi.Companion.W(b, (Result) o);
            case 7 -> FirebaseAuthHostApi.Companion.x(b, (Result) o);
            case 8 -> FirebaseAuthHostApi.Companion.d(b, (Result) o);
            case 9 -> FirebaseAuthHostApi.Companion.C(b, (Result) o);
            case 10 -> FirebaseAuthHostApi.Companion.i(b, (Result) o);
            case 11 -> FirebaseAuthHostApi.Companion.K(b, (Result) o);
            case 12 -> FirebaseAuthHostApi.Companion.g(b, (Result) o);
            case 13 -> FirebaseAuthHostApi.Companion.V(b, (Result) o);
            case 14 -> FirebaseAuthHostApi.Companion.N(b, (Result) o);
            case 15 -> FirebaseAuthHostApi.Companion.I(b, (Result) o);
            case 16 -> FirebaseAuthHostApi.Companion.S(b, (Result) o);
            case 17 -> FirebaseAuthHostApi.Companion.j(b, (Result) o);
            case 18 -> FirebaseAuthHostApi.Companion.R(b, (Result) o);
            case 19 -> FirebaseAuthHostApi.Companion.z(b, (Result) o);
            case 20 -> FirebaseAuthHostApi.Companion.y(b, (Result) o);
            case 21 -> FirebaseAuthHostApi.Companion.n(b, (Result) o);
            case 22 -> FirebaseAuthHostApi.Companion.H(b, (Result) o);
            case 23 -> FirebaseAuthHostApi.Companion.k(b, (Result) o);
            case 24 -> FirebaseAuthHostApi.Companion.F(b, (Result) o);
            case 25 -> FirebaseAuthHostApi.Companion.s(b, (Result) o);
            case 26 -> FirebaseAuthHostApi.Companion.r(b, (Result) o);
            // Indexes 27 and 28 go to FirebaseAuthUserHostApi. So does default, which catches 29
            // and any other value, including negatives.
            case 27 -> FirebaseAuthUserHostApi.Companion.e(b, (Result) o);
            case 28 -> FirebaseAuthUserHostApi.Companion.w(b, (Result) o);
            default -> FirebaseAuthUserHostApi.Companion.n(b, (Result) o);
        };
    }
}
