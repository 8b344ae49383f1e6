/*
 * Wraps another DecayAnimation, takes its proposed snap offset and moves it onto a page stop; the
 * type converter is the wrapped one's.
 */
package unnamed

/**
 * SnapOffsetCalculator — adjusts snap position to page boundaries
 */
internal class SnapOffsetCalculator(
    private val state: PagerState,
    private val decay: DecayAnimation
) : DecayAnimation {
    private val typeConverter = decay.getTypeConverter()

    override fun computeSnapOffset(velocity: Float, distance: Float, maxDistance: Float): Float {
        var snapOffset = decay.computeSnapOffset(velocity, distance, maxDistance)
        val pager = state

        // A nonzero offset is pushed outward to a stop, starting at minus pageSize and stepping by
        // pageStride: size 100, stride 110 and target 250 walk -100, 10, 120, 230 to 340; target
        // -250 walks to -320.
        if (snapOffset != 0f) {
            var firstPageStop = -pager.pageSize * 1f

            while (snapOffset > 0 && firstPageStop < snapOffset) {
                firstPageStop += pager.pageStride()
            }
            while (snapOffset < 0 && firstPageStop > snapOffset) {
                firstPageStop -= pager.pageStride()
            }

            snapOffset = firstPageStop
        } else {
            // A zero offset gives minus pageSize, shifted by one stride when reversed and clamped
            // to plus or minus maxDistance; zero page size gives 0.
            if (pager.pageSize == 0) {
                snapOffset = 0f
            } else {
                snapOffset = -pager.pageSize * 1f
                if (pager.isReversed.value) {
                    snapOffset += pager.pageStride()
                }
                snapOffset = snapOffset.coerceIn(-maxDistance, maxDistance)
            }
        }

        return snapOffset
    }

    override fun getTypeConverter() = typeConverter
}
