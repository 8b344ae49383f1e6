/*
 * Base for tracers that each create a TraceSession, with one shared AdConfig2 built when Tracer
 * first initializes.
 */
package app.trace

import app.lambdas.WorkDispatcher

abstract class Tracer {
    abstract fun createSession(): TraceSession

    companion object {
        val defaultBuffer: AdConfig2 =
            AdConfig2(
                TraceDefaults.key,
                WorkDispatcher(18)
            )
    }
}
