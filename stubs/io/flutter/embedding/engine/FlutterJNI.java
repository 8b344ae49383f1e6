// Stand-in for the Flutter embedding's FlutterJNI (the native engine is not loaded here).
package io.flutter.embedding.engine;

public class FlutterJNI {
  public FlutterJNI() {}
}
