// Stand-in for a shrunk Room transaction-context element (yr.t_2) that no artifact has.
package yr

class t_2(@JvmField val parent: Any?)
