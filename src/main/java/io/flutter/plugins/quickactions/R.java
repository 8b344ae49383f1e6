package io.flutter.plugins.quickactions;

public final class R {

    private R() {
    }
}
