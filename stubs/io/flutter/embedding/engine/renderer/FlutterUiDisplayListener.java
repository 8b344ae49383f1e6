// Stand-in for the Flutter embedding's FlutterUiDisplayListener.
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
  void onFlutterUiDisplayed();

  void onFlutterUiNoLongerDisplayed();
}
