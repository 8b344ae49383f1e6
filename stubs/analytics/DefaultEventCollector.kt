// Stand-in for media3's DefaultAnalyticsCollector (its listeners).
package analytics

class DefaultEventCollector {
    val listeners = ArrayList<Any>()
}
