// Stand-in for media3's SlidingPercentile samples.
package x8

class WeightedSamples {
    class Sample(val index: Int, val value: Float)
}
