package telemetry

import unnamed.EffectiveRender

/** Called with each effective render a native ad host accepts from its player page. */
typealias NativeAdTelemetry = (EffectiveRender) -> Any?
