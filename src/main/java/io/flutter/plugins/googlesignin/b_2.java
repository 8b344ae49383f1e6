/*
 * Function0 that acts as a supplier, returning a value chosen by the index fixed at construction.
 * Its cases cover API codec getters, new message codecs, throwing default providers, the boot
 * clock, main-thread handlers, cached OS information, the Omid version, the package name and fixed
 * constants. MessageCodecs uses index 7 inside a lazy holder, so adding or renumbering cases
 * changes what existing callers receive.
 */
package io.flutter.plugins.googlesignin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import br.ProviderException;

import com.iab.omid.library.velocity.Omid;

import io.flutter.plugins.imagepicker.ImagePickerApi;
import io.flutter.plugins.localauth.LocalAuthApi;
import io.flutter.plugins.urllauncher.UrlLauncherApi;
import io.flutter.plugins.videoplayer.AndroidVideoPlayerApi;
import io.flutter.plugins.videoplayer.VideoPlayerInstanceApi;

import app.bridge2.MessageCodecs;
import app.bridge2.PelvenoMessageCodec;
import app.bridge2.WrappedLinkManager;

import j2.CompositionLocalHolder;
import j2.CompositionLocals;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import audio.resample.MainHandlerProvider;

import n7.DefaultValues;

import os.ApiLevelInfo;
import os.BrandInfo;
import os.CpuInfo;
import os.LocaleInfo;
import os.OsHolder;
import os.ProcessInfo;

import app.db.FlagDefaults;

import s2.LocalHolder;
import s2.MapWrapper;

import u2.LocalDefaults;
import u2.LocalOverrides;

import unnamed.AppInfo;
import unnamed.ElapsedClock;
import unnamed.OmidVerificationHelper;
import unnamed.SdkLogger;

import app.camera.CameraDefaults;
import app.camera.ServiceHolder;

public final class b_2 implements Function0 {

    public final int a_4;

    public b_2(int i) {
        this.a_4 = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only case 22 assigns str, and only when it finds a usable version string.
        String str = null;
        // Indices outside 0 to 28 all return ServiceHolder.instance, so a mistyped index does not
        // throw.
        switch (this.a_4) {
            case 0:
                // Cases 0 to 5 each return the result of a static Companion getter on one plugin
                // API class.
                return GoogleSignInApi.Companion.c();
            case 1:
                return ImagePickerApi.Companion.g();
            case 2:
                return LocalAuthApi.Companion.d();
            case 3:
                return UrlLauncherApi.Companion.c();
            case 4:
                return AndroidVideoPlayerApi.Companion.g();
            case 5:
                return VideoPlayerInstanceApi.Companion.j();
            case 6: {
                WrappedLinkManager.Companion companion = WrappedLinkManager.Companion;
                // Cases 6 and 7 build a new codec on every call, so callers that need a single
                // codec must cache it, as MessageCodecs does.
                return new PelvenoMessageCodec();
            }
            case 7: {
                MessageCodecs codecs = MessageCodecs.INSTANCE;
                return new PelvenoMessageCodec();
            }
            case 8:
                // If throwError returns, the ProviderException that follows still ends the call.
                // Neither case 8 nor case 9 ever returns a value.
                CompositionLocals.throwError("Unexpected call to default provider");
                throw new ProviderException();
            case 9:
                throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            case 10: {
                ElapsedClock clock = ElapsedClock.INSTANCE;
                // Returns the milliseconds since boot, including deep sleep, boxed as a Long.
                return SystemClock.elapsedRealtime();
            }
            case 11: {
                int stable = MainHandlerProvider.stable;
                // Cases 11 and 12 each return a new Handler bound to the main looper, and the
                // stable field read in case 11 does not change the result.
                return new Handler(Looper.getMainLooper());
            }
            case 12:
                return new Handler(Looper.getMainLooper());
            case 13: {
                DefaultValues defaults = DefaultValues.INSTANCE;
                // Case 13, like cases 26 to 28, reads a holder and then returns null.
                return null;
            }
            case 14:
                // Cases 14 to 16 all return Unit.INSTANCE.
                return Unit.INSTANCE;
            case 15:
                return Unit.INSTANCE;
            case 16:
                return Unit.INSTANCE;
            case 17: {
                OsHolder holder = OsHolder.INSTANCE;
                ApiLevelInfo.Companion.getClass();
                // Cases 17 to 21 each return the static value of one OS info class after touching
                // that class's companion.
                return ApiLevelInfo.value;
            }
            case 18: {
                OsHolder holder = OsHolder.INSTANCE;
                ProcessInfo.Companion.getClass();
                return ProcessInfo.value;
            }
            case 19: {
                OsHolder holder = OsHolder.INSTANCE;
                LocaleInfo.Companion.getClass();
                return LocaleInfo.value;
            }
            case 20: {
                OsHolder holder = OsHolder.INSTANCE;
                CpuInfo.Companion.getClass();
                return CpuInfo.value;
            }
            case 21: {
                OsHolder holder = OsHolder.INSTANCE;
                BrandInfo.Companion.getClass();
                return BrandInfo.value;
            }
            case 22: {
                OmidVerificationHelper helper = OmidVerificationHelper.INSTANCE;
                try {
                    String version = Omid.getVersion();
                    if (version != null && !StringsKt.isBlank(version)) {
                        str = version;
                    }
                } catch (Throwable ignored) {
                }
                return str;
            }
            case 23: {
                AppInfo.Companion.getClass();
                String packageName = AppInfo.packageName;
                if (packageName == null) {
                    // If the package name is still null, a warning is logged and an empty string
                    // is returned, so this case never returns null.
                    SdkLogger.INSTANCE.warn("AppInfo", "AppInfo.getPackageName() called before init() \u2014 returning empty string", 0, null);
                }
                return packageName == null ? "" : packageName;
            }
            case 24: {
                FlagDefaults.Companion companion = FlagDefaults.Companion;
                // Always returns Boolean.TRUE.
                return Boolean.TRUE;
            }
            case 25:
                // Returns a new MapWrapper on every call.
                return new MapWrapper(null, 1, null);
            case 26: {
                CompositionLocalHolder local = LocalHolder.local;
                return null;
            }
            case 27: {
                CompositionLocalHolder local = LocalDefaults.local;
                return null;
            }
            case 28: {
                CompositionLocalHolder local = LocalOverrides.local;
                return null;
            }
            default: {
                CameraDefaults defaults = CameraDefaults.INSTANCE;
                // Every index above 28 reaches this branch and gets the ServiceHolder instance.
                return ServiceHolder.instance;
            }
        }
    }
}
