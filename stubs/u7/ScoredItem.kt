// Stand-in for a shrunk library item with a score.
package u7

class ScoredItem(val score: Int)
