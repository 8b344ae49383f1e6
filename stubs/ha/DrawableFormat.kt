// Stand-in for a shrunk library format with a rank.
package ha

class DrawableFormat(val rank: Int)
