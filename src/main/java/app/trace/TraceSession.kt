/*
 * Bundles a TraceListener and an AutoCloseable, with default objects when omitted.
 */
package app.trace

class TraceSession constructor(
    var recorder: TraceListener = NoopTraceListener,
    var resource: AutoCloseable = CodecFactory,
    deviceDataPusher: DeviceDataPusher = NoopDeviceDataPusher
) {
}
