// Stand-in for FlutterFire Crashlytics' pigeon request (plugin missing).
package io.flutter.plugins.firebase.crashlytics.generated

class RecordErrorRequest(val exception: String, val reason: String?)
