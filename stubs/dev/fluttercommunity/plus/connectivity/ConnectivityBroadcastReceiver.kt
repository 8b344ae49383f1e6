// Stand-in for connectivity_plus's receiver (plugin missing): shrunk field b = the Dart event sink.
package dev.fluttercommunity.plus.connectivity

import io.flutter.plugin.common.EventChannel

class ConnectivityBroadcastReceiver(@JvmField val b: EventChannel.EventSink)
