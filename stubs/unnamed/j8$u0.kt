// Stand-in for a shrunk Compose pin handle (unnamed.j8$u0) that no artifact has.
package unnamed

interface `j8$u0`
