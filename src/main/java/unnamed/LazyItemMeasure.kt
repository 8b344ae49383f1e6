/*
 * Carries the placement data for one measured lazy-layout item and acts as a MeasureResult by
 * passing every width, height, alignment-line and placement call straight to measurable. The other
 * fields are only stored; offset, scrollOffset and visible may be changed after construction, and
 * scope is taken by the constructor but not kept.
 */
package unnamed

import androidx.compose.ui.unit.IntSize

/**
 * LazyItemMeasure — result of a lazy layout measure pass; size, alignment lines and placement come from [measurable]
 */
class LazyItemMeasure(
    val items: List<LazyItem>,
    val index: Int,
    val lane: Int,
    val span: Int,
    val orientation: Orientation,
    val mainAxisSize: Int,
    val crossAxisSize: Int,
    val reverseLayout: Boolean,
    val beforeContentPadding: Int,
    val mainAxisStart: LazyItem?,
    val mainAxisEnd: LazyItem?,
    var scrollOffset: Float,
    var offset: Int,
    var visible: Boolean,
    val layoutDirection: LazyLayoutInfo,
    private val measurable: MeasureResult,
    val pinned: Boolean,
    val placeables: List<LazyItem> = emptyList(),
    val headers: List<LazyItem> = emptyList(),
    scope: yr.c0_2
) : MeasureResult {
    fun size(): IntSize = IntSize(measurable.getWidth(), measurable.getHeight())
    override fun alignmentLines(): Map<AlignmentLine, Int> = measurable.alignmentLines()
    override fun placeChildren() = measurable.placeChildren()
    override fun placementBlock(): PlacementScope.() -> Unit = measurable.placementBlock()
    override fun getHeight(): Int = measurable.getHeight()
    override fun getWidth(): Int = measurable.getWidth()
}
