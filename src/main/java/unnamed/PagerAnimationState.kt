/*
 * Holds animatable offset and velocity values seeded from the constructor, plus a FlingDecayer
 * started at the initial offset with bounds 30 and 100; isAnimating begins false.
 */
package unnamed

/**
 * PagerAnimationState — animation state for pager
 */
internal class PagerAnimationState(
    initialOffset: Int = 0,
    initialVelocity: Float = 0f,
    private val state: PagerState
) {
    private val offsetAnimatable = j2.z1_2(initialOffset)
    private val velocityAnimatable = j2.y1(initialVelocity)
    private val flingDecayer = FlingDecayer(
        animationState = initialOffset,
        minValue = 30,
        maxValue = 100
    )
    private var isAnimating = false
    private var pendingValue: Any? = null
}
