// Stand-in for a shrunk Room suspending-context element (yr.j2_2) that no artifact has.
package yr

class j2_2(@JvmField val parent: Any?)
