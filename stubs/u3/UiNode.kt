// Stand-in for a shrunk Compose layout node (z-index and place order).
package u3

class UiNode(val layoutState: LayoutState, private val order: Int) {
    class Placement(val zIndex: Float)
    class LayoutState(val placement: Placement)
    fun placeOrder(): Int = order
}
