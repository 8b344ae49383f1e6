/*
 * Function0 whose invoke returns one value chosen by the index fixed at construction. The cases
 * cover a new PigeonMessageCodec, WebView feature checks returned as Boolean, Crashlytics thread
 * checks that return Unit, two SQLiteDatabase methods looked up by reflection, new SharedValue
 * objects, a random integer, and the results of companion methods on Adapty and several Firebase
 * plugin host API classes. Cases 10 and 11 catch every Throwable and return null on failure.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import com.adapty.flutter.AdaptyFlutterPlugin;
import com.adapty.flutter.AdaptyOnboardingNativeView;
import com.adapty.flutter.AdaptyPaywallNativeView;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;
import com.google.firebase.sessions.SessionData;

import db.ThreadSessionReflection;

import ids.IdSource;

import io.flutter.plugins.firebase.analytics.FirebaseAnalyticsHostApi;
import io.flutter.plugins.firebase.appcheck.FirebaseAppCheckHostApi;
import io.flutter.plugins.firebase.auth.FirebaseAuthHostApi;
import io.flutter.plugins.firebase.auth.FirebaseAuthUserHostApi;
import io.flutter.plugins.firebase.auth.GenerateInterfaces;
import io.flutter.plugins.firebase.auth.MultiFactoResolverHostApi;
import io.flutter.plugins.firebase.auth.MultiFactorTotpHostApi;
import io.flutter.plugins.firebase.auth.MultiFactorTotpSecretHostApi;
import io.flutter.plugins.firebase.auth.MultiFactorUserHostApi;
import io.flutter.plugins.firebase.core.FirebaseAppHostApi;
import io.flutter.plugins.firebase.core.FirebaseCoreHostApi;
import io.flutter.plugins.firebase.crashlytics.generated.FirebaseCrashlyticsHostApi;
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigHostApi;
import io.meltavan.sdk.sponsoredagent.SponsoredAgentActivity;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;


import providers.SharedValue;
import providers.ValueHost;
import providers.ValueObject;

public final class ProviderFactory implements Function0 {
    public final int index;

    public ProviderFactory(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        Method method = null;
        // Nothing is cached: each invoke recomputes its case, so cases 0, 14 and 15 hand back a
        // fresh object on every call.
        switch (i) {
            case 0: {
                WakelockPlusApiSetup registry = WakelockPlusApiSetup.INSTANCE;
                return new PigeonMessageCodec();
            }
            case 1: {
                SponsoredAgentActivity.Companion companion = SponsoredAgentActivity.Companion;
                // The answer reflects the WebView provider installed at the moment invoke runs.
                return androidx.webkit.WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER");
            }
            case 2:
                return AdaptyFlutterPlugin.e();
            case 3:
                return AdaptyOnboardingNativeView.a();
            case 4:
                return AdaptyPaywallNativeView.a();
            case 5:
                // Each of cases 5 to 7 runs one CrashlyticsWorkers check and returns Unit once
                // that check returns normally.
                CrashlyticsWorkers.Companion.checkBackgroundThread();
                return kotlin.Unit.INSTANCE;
            case 6:
                CrashlyticsWorkers.Companion.checkBlockingThread();
                return kotlin.Unit.INSTANCE;
            case 7:
                CrashlyticsWorkers.Companion.checkNotMainThread();
                return kotlin.Unit.INSTANCE;
            case 8:
                return SessionData.a();
            case 9:
                return 33554432;
            case 10: {
                ThreadSessionReflection.Companion companion = ThreadSessionReflection.Companion;
                // Hidden API; stays null when it cannot be reached.
                try {
                    // A null parameter-type array is treated as an empty one, so this looks up the
                    // no-argument overload.
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", (Class<?>[]) null);
                    declaredMethod.setAccessible(true);
                    // method is assigned only after setAccessible succeeds, so a lookup that finds
                    // the method but cannot open it still returns null.
                    method = declaredMethod;
                } catch (Throwable ignored) {
                }
                return method;
            }
            case 11:
                try {
                    // Depends on the Method supplied by
                    // ThreadSessionReflection.getThreadSessionMethod; when that value or its
                    // return type is null, the result stays null.
                    Method value = ThreadSessionReflection.getThreadSessionMethod.getValue();
                    if (value != null) {
                        Class<?> returnType = value.getReturnType();
                        if (returnType != null) {
                            // The overload searched for takes an int, a SQLiteTransactionListener,
                            // an int and a CancellationSignal, in that order; any failure here or
                            // in getValue is swallowed by the catch below and yields null.
                            method = returnType.getDeclaredMethod("beginTransaction", int.class, SQLiteTransactionListener.class, int.class, CancellationSignal.class);
                        }
                    }
                } catch (Throwable ignored) {
                }
                return method;
            case 12: {
                FeatureFlagRegistry registry = FeatureFlagRegistry.INSTANCE;
                return androidx.webkit.WebViewFeature.isFeatureSupported("MULTI_PROFILE");
            }
            case 13: {
                FeatureFlagRegistry registry = FeatureFlagRegistry.INSTANCE;
                return androidx.webkit.WebViewFeature.isFeatureSupported("DELETE_BROWSING_DATA");
            }
            case 14: {
                ValueHost.Companion companion = ValueHost.Companion;
                // Cases 14 and 15 each build a new SharedValue, so two invokes never return the
                // same instance.
                return new SharedValue();
            }
            case 15: {
                ValueObject valueObject = ValueObject.INSTANCE;
                return new SharedValue();
            }
            case 16: {
                int initialValue = IdSource.initialValue;
                // Random value of at least 65536.
                return kotlin.random.Random.Default.nextInt(2147418112) + 65536;
            }
            case 17:
                return FirebaseAnalyticsHostApi.Companion.y();
            case 18:
                return FirebaseAppCheckHostApi.Companion.k();
            case 19:
                return FirebaseAuthHostApi.Companion.E();
            case 20:
                return FirebaseAuthUserHostApi.Companion.b();
            case 21:
                return GenerateInterfaces.Companion.b();
            case 22:
                return MultiFactoResolverHostApi.Companion.a();
            case 23:
                return MultiFactorTotpHostApi.Companion.b();
            case 24:
                return MultiFactorTotpSecretHostApi.Companion.e();
            case 25:
                return MultiFactorUserHostApi.Companion.j();
            case 26:
                return FirebaseAppHostApi.Companion.e();
            case 27:
                return FirebaseCoreHostApi.Companion.e();
            case 28:
                return FirebaseCrashlyticsHostApi.Companion.e();
            default:
                // Reached for index 29 and above and for every negative index.
                return FirebaseRemoteConfigHostApi.Companion.c();
        }
    }
}
