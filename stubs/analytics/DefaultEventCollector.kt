// Stand-in for media3's DefaultAnalyticsCollector (its listeners and indexed event dispatch).
package analytics

import source.PeriodId

class DefaultEventCollector {
    val listeners = ArrayList<Any>()
    val events = ArrayList<Triple<Int, PeriodId, Int>>()
    fun dispatchIndexedEvent(windowIndex: Int, periodId: PeriodId, event: Int) { events.add(Triple(windowIndex, periodId, event)) }
}
