// Stand-in for a shrunk library internal (webview_flutter / CameraX merged runnable) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package io.flutter.plugins.webviewflutter;

public class g0_2 implements Runnable {
    public g0_2(Object a, Object b, Object c, int kind) {}

    @Override
    public void run() {}
}
