// Stand-in for media3's DefaultTrackSelector track infos as named by the shrunk code.
package w8

import com.google.common.collect.Ordering

object TrackChooser {
    @JvmField val VALUE_ORDERING: Ordering<Any?> = Ordering.from { x: Any?, y: Any? ->
        @Suppress("UNCHECKED_CAST") (x as Comparable<Any?>).compareTo(y)
    }

    class ChannelTrack(val bitsPerChannel: Int)
    class Options(val comparePrimaryFirst: Boolean)
    class TrackScore(val withinLimits: Boolean, val supported: Boolean, val options: Options, val primaryValue: Int, val secondaryValue: Int) {
        companion object {
            /**
             * Orders by primaryValue alone and ignores withinLimits, supported and options, unlike
             * media3, which also ranks tracks on such flags.
             */
            @JvmStatic fun compareScores(a: TrackScore, b: TrackScore): Int = a.primaryValue.compareTo(b.primaryValue)
        }
    }
    class ComparableCandidate(val score: Int) : Comparable<ComparableCandidate> {
        override fun compareTo(other: ComparableCandidate): Int = score.compareTo(other.score)
        fun compareCandidate(other: ComparableCandidate): Int = compareTo(other)
    }
    class GroupCandidate(val score: Int) {
        fun compareGroup(other: GroupCandidate): Int = score.compareTo(other.score)
    }
}
