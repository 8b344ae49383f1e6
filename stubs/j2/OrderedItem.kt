// Stand-in for a shrunk Compose item with an order.
package j2

class OrderedItem(val order: Int)
