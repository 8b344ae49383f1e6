// Stand-in for the TikTok Business SDK entry point (com.tiktok:tiktok-business-android-sdk, not served).
// Keeps the identity the app binds, as the SDK would attach it to later events.
package com.tiktok;

public class TikTokBusinessSdk {
    private static volatile String identifiedExternalId;

    public interface TTInitCallback {
        void fail(int code, String message);

        void success();
    }

    public static void identify(String externalId, String externalUserName, String phoneNumber, String email) {
        identifiedExternalId = externalId;
    }

    public static void logout() {
        identifiedExternalId = null;
    }
}
