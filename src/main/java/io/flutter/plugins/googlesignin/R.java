package io.flutter.plugins.googlesignin;

public final class R {

    private R() {
    }

    public static final class raw {

        public static int google_sign_in_keep = 2131820550;

        private raw() {
        }
    }
}
