// Stand-in for a shrunk lazy-layout pinned-item list (unnamed.na$l0) that no artifact has.
package unnamed

class `na$l0` : ArrayList<`na$g0`>()
