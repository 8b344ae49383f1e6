/*
 * Defines the sample type that TraceWriter pools, created there with every default.
 */
package app.trace

class Sample(
    label: String? = null,
    collection: Int = 0,
    disabled: Boolean = false,
    timestamp: Long = 0,
    readFully: Double = 0.0,
    tag: String = "",
    )
