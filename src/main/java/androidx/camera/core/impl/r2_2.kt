/*
 * Orders many kinds of values with one Comparator whose rule is picked by the integer a_4 given at
 * construction. Each compare call switches on that mode, casts both arguments to the type the mode
 * expects and compares one or more of their fields. Modes 22 and 26 build further instances (modes
 * 25 and 26) to pick the best element of a list before comparing, so some modes depend on others.
 * Any mode outside 0 to 28 falls through to comparing Size areas. Passing arguments of the wrong
 * type for the mode throws ClassCastException.
 */
package androidx.camera.core.impl

import android.util.Size
import androidx.media3.ui.e0_2
import com.newrelic.agent.android.api.common.TransactionData
import d8.TimedEntry
import com.google.common.collect.ComparisonChain
import ha.DrawableFormat
import ha.PriorityGroup
import i8.KeyedIndex
import j2.OrderedItem
import java.io.File
import java.util.Collections
import lf.ReportRecord
import m8.TimedRecord
import mf.ReportProcessor
import u3.UiNode
import u7.ScoredItem
import unnamed.PositionComparisons
import w8.TrackChooser
import x8.WeightedSamples

/**
 * a_4 is fixed for the life of the instance, so one comparator always applies the same rule;
 * create a new instance to use a different mode.
 */
class r2_2(@JvmField val a_4: Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        when (a_4) {
            // Mode 0 sorts ascending by the value each argument returns from b().
            0 -> return (o1 as d1_2).b().compareTo((o2 as d1_2).b())
            1 -> {
                val s1: e0_2.b_2 = o1 as e0_2.b_2
                val s2: e0_2.b_2 = o2 as e0_2.b_2
                // Mode 1 sorts by b descending, then breaks ties with c and d ascending; for
                // example b values 5 and 3 put the 5 first, whatever c and d hold.
                var result: Int = s2.b.compareTo(s1.b)
                if (result == 0) {
                    result = s1.c.compareTo(s2.c)
                    if (result == 0) {
                        result = s1.d.compareTo(s2.d)
                    }
                }
                return result
            }

            2 -> {
                val s1: e0_2.b_2 = o1 as e0_2.b_2
                val s2: e0_2.b_2 = o2 as e0_2.b_2
                // Mode 2 sorts by a, then c, then d, all descending, because each comparison takes
                // s2 before s1.
                var result: Int = s2.a.compareTo(s1.a)
                if (result == 0) {
                    result = s2.c.compareTo(s1.c)
                    if (result == 0) {
                        result = s2.d.compareTo(s1.d)
                    }
                }
                return result
            }

            3 -> {
                val lhs: TimedEntry = o1 as TimedEntry
                val rhs: TimedEntry = o2 as TimedEntry
                // Ties in time are broken by key, so entries with equal times still get a stable
                // ascending order.
                val timeDiff: Int = lhs.time.compareTo(rhs.time)
                return if (timeDiff != 0) timeDiff else lhs.key.compareTo(rhs.key)
            }

            // Mode 4 orders files by name in reverse lexicographic order, and mode 5 orders them
            // in ascending lexicographic order.
            4 -> return (o2 as File).name.compareTo((o1 as File).name)
            5 -> return (o1 as File).name.compareTo((o2 as File).name)
            // The newest timestamp sorts first because o2 is compared against o1.
            6 -> return (o2 as TransactionData).timestamp.compareTo((o1 as TransactionData).timestamp)
            7 -> {
                val a: Pair<Int, Int> = o1 as Pair<Int, Int>
                val b: Pair<Int, Int> = o2 as Pair<Int, Int>
                // Sorts pairs by their span second minus first, smallest first: (2,5) has span 3
                // and (1,10) has span 9, giving 3 - 9 = -6, so (2,5) comes first.
                return (a.second - a.first) - (b.second - b.first)
            }

            8 -> {
                val s1: PriorityGroup.Entry = o1 as PriorityGroup.Entry
                val s2: PriorityGroup.Entry = o2 as PriorityGroup.Entry
                // Modes 8 to 11 each sort ascending by a single field: priority, rank, key or
                // order.
                return s1.item.priority.compareTo(s2.item.priority)
            }

            9 -> {
                val lhsDrawableFormat: DrawableFormat = o1 as DrawableFormat
                val rhsDrawableFormat: DrawableFormat = o2 as DrawableFormat
                return lhsDrawableFormat.rank.compareTo(rhsDrawableFormat.rank)
            }

            10 -> {
                val s1: KeyedIndex.Entry = o1 as KeyedIndex.Entry
                val s2: KeyedIndex.Entry = o2 as KeyedIndex.Entry
                return s1.key.compareTo(s2.key)
            }

            11 -> {
                val s1: OrderedItem = o1 as OrderedItem
                val s2: OrderedItem = o2 as OrderedItem
                return s1.order.compareTo(s2.order)
            }

            12 -> {
                val s1: ByteArray = o1 as ByteArray
                val s2: ByteArray = o2 as ByteArray
                // Shorter arrays sort first; arrays of equal length compare byte by byte.
                if (s1.size == s2.size) {
                    for (i in s1.indices) {
                        val b1: Byte = s1[i]
                        val b2: Byte = s2[i]
                        if (b1 != b2) {
                            // Bytes are signed, so 0x80 (-128) sorts before 0x01; for [1,2]
                            // against [1,5] the result is 2 - 5 = -3.
                            return b1 - b2
                        }
                    }
                    return 0
                }
                // Lengths differ here: [1,2,3] against [9] gives 3 - 1 = 2, so the longer array
                // sorts after.
                return s1.size - s2.size
            }

            13 -> {
                val a: TimedRecord = o1 as TimedRecord
                val b: TimedRecord = o2 as TimedRecord
                // Mode 13 sorts ascending by time, with no tie-breaker.
                return a.time.compareTo(b.time)
            }

            14 -> {
                val s1: ReportRecord = o1 as ReportRecord
                val s2: ReportRecord = o2 as ReportRecord
                // When of.a.b returns true for ReportProcessor, the comparison is skipped and
                // every pair counts as equal.
                if (!of.a.b(ReportProcessor::class.java)) {
                    try {
                        // Newest first; a missing timestamp on the left sorts first.
                        val timestamp: Long = s1.timestamp ?: return -1
                        // If only s2 lacks a timestamp, 1 is returned, so the record with no
                        // timestamp sorts first.
                        val otherTimestamp: Long = s2.timestamp ?: return 1
                        return otherTimestamp.compareTo(timestamp)
                    } catch (e: Throwable) {
                        // Any Throwable raised during the comparison is handed to of.a.a and the
                        // pair is then treated as equal, so sorting continues.
                        of.a.a(ReportProcessor::class.java, e)
                    }
                }
                return 0
            }

            15 -> {
                val s1: PositionComparisons.Entry = o1 as PositionComparisons.Entry
                val s2: PositionComparisons.Entry = o2 as PositionComparisons.Entry
                // Mode 15 sorts ascending by item position, using compareInts.
                return PositionComparisons.compareInts(s1.item.position, s2.item.position)
            }

            16 -> {
                val s1: ReportRecord = o1 as ReportRecord
                val s2: ReportRecord = o2 as ReportRecord
                // Mode 16 applies the same newest-first rule as mode 14, without the of.a check
                // and without catching errors.
                val timestamp: Long = s1.timestamp ?: return -1
                val otherTimestamp: Long = s2.timestamp ?: return 1
                return otherTimestamp.compareTo(timestamp)
            }

            17 -> {
                val s1: pf.a = o1 as pf.a
                val s2: pf.a = o2 as pf.a
                // Mode 17 applies that same newest-first rule to the c field.
                val timestamp: Long = s1.c ?: return -1
                val otherTimestamp: Long = s2.c ?: return 1
                return otherTimestamp.compareTo(timestamp)
            }

            18 -> {
                val s1: UiNode = o1 as UiNode
                val s2: UiNode = o2 as UiNode
                val thisUncompressedBitsPerSecond: Float = s1.layoutState.placement.zIndex
                val otherUncompressedBitsPerSecond: Float = s2.layoutState.placement.zIndex
                // Nodes sort by zIndex ascending, and equal zIndex values fall back to placeOrder;
                // zIndex 1.0 against 2.0 puts the first node earlier.
                return if (thisUncompressedBitsPerSecond == otherUncompressedBitsPerSecond) s1.placeOrder()
                    .compareTo(s2.placeOrder()) else thisUncompressedBitsPerSecond.compareTo(
                    otherUncompressedBitsPerSecond
                )
            }

            19 -> {
                val a: ScoredItem = o1 as ScoredItem
                val b: ScoredItem = o2 as ScoredItem
                // Sorts by score, highest first: scores 7 and 3 give 3 - 7 = -4, so the 7 comes
                // first.
                return b.score - a.score
            }

            20 -> {
                val s1: Int = o1 as Int
                val s2: Int = o2 as Int
                // -1 sorts before every other value.
                return if (s1 == -1) {
                    if (s2 == -1) 0 else -1
                } else if (s2 == -1) {
                    1
                } else {
                    // When neither value is -1, they sort in plain ascending order.
                    s1 - s2
                }
            }

            21 -> {
                val s1: List<TrackChooser.ChannelTrack> = o1 as List<TrackChooser.ChannelTrack>
                val s2: List<TrackChooser.ChannelTrack> = o2 as List<TrackChooser.ChannelTrack>
                // Each list must be non-empty, since only element 0 is read and compared by
                // bitsPerChannel.
                val bitsPerChannelA: TrackChooser.ChannelTrack = s1[0]
                val bitsPerChannelB: TrackChooser.ChannelTrack = s2[0]
                return bitsPerChannelA.bitsPerChannel.compareTo(bitsPerChannelB.bitsPerChannel)
            }

            22 -> {
                val trackGroup1: List<TrackChooser.TrackScore> = o1 as List<TrackChooser.TrackScore>
                val trackGroup2: List<TrackChooser.TrackScore> = o2 as List<TrackChooser.TrackScore>
                // The best track of each group is picked with mode 25. Collections.max throws
                // NoSuchElementException if either list is empty.
                val maxQuality1: TrackChooser.TrackScore = Collections.max(trackGroup1, r2_2(25))
                val maxQuality2: TrackChooser.TrackScore = Collections.max(trackGroup2, r2_2(25))
                // The chain compares the sign of the best-score comparison first, then group size
                // (the larger group sorts later), then each group's maximum under mode 26,
                // compared again with mode 26.
                return ComparisonChain.start().compare(TrackChooser.TrackScore.compareScores(maxQuality1, maxQuality2), 0)
                    .compare(trackGroup1.size, trackGroup2.size)
                    .compare(
                        Collections.max(trackGroup1, r2_2(26)), Collections.max(
                            trackGroup2, r2_2(26)
                        ), r2_2(26)
                    )
                    .result()
            }

            23 -> {
                // Mode 23 takes each list's largest candidate under natural ordering and lets
                // compareCandidate decide between the two.
                return Collections.max(o1 as List<TrackChooser.ComparableCandidate>)
                    .compareCandidate(Collections.max(o2 as List<TrackChooser.ComparableCandidate>))
            }

            24 -> {
                // Mode 24 ranks groups by their first candidate only, through compareGroup.
                val firstFormat1: TrackChooser.GroupCandidate = (o1 as List<TrackChooser.GroupCandidate>)[0]
                val firstFormat2: TrackChooser.GroupCandidate = (o2 as List<TrackChooser.GroupCandidate>)[0]
                return firstFormat1.compareGroup(firstFormat2)
            }

            // Mode 25 defers entirely to compareScores, and mode 22 relies on it when choosing
            // maxima.
            25 -> return TrackChooser.TrackScore.compareScores(
                o1 as TrackChooser.TrackScore,
                o2 as TrackChooser.TrackScore
            )
            26 -> {
                val a: TrackChooser.TrackScore = o1 as TrackChooser.TrackScore
                val b: TrackChooser.TrackScore = o2 as TrackChooser.TrackScore
                // The direction depends only on a's flags: when a is within limits and supported
                // the natural ordering is used, otherwise it is reversed.
                val qualityOrdering = if (a.withinLimits && a.supported) TrackChooser.VALUE_ORDERING
                else TrackChooser.VALUE_ORDERING.reverse()
                val chain = ComparisonChain.start()
                // If comparePrimaryFirst is set, primary values are compared first in reverse
                // order, then secondary and primary values under qualityOrdering.
                return (if (a.options.comparePrimaryFirst) chain.compare(
                    a.primaryValue, b.primaryValue, TrackChooser.VALUE_ORDERING.reverse()
                ) else chain)
                    .compare(a.secondaryValue, b.secondaryValue, qualityOrdering)
                    .compare(a.primaryValue, b.primaryValue, qualityOrdering)
                    .result()
            }

            // Mode 27 sorts samples ascending by index, and mode 28 sorts them ascending by value.
            27 -> return (o1 as WeightedSamples.Sample).index - (o2 as WeightedSamples.Sample).index
            28 -> return (o1 as WeightedSamples.Sample).value.compareTo((o2 as WeightedSamples.Sample).value)
            else -> {
                // The default mode sorts sizes by pixel area; 1920x1080 (2073600) against 1280x720
                // (921600) gives signum 1.
                val lhs: Size = o1 as Size
                val rhs: Size = o2 as Size
                // Cast to long to avoid numeric overflow if width or height is already large
                // enough.
                return java.lang.Long.signum(
                    lhs.width.toLong() * lhs.height -
                            rhs.width.toLong() * rhs.height
                )
            }
        }
    }
}
