// Stand-in for webview_flutter's ResultCompat (plugin missing): a Kotlin Result seen from Java.
package io.flutter.plugins.webviewflutter

class ResultCompat<T>(val value: T?, val error: Throwable?)
