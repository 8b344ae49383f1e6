// Stand-in for a shrunk Compose pinnable container (unnamed.j8$v0) that no artifact has.
package unnamed

interface `j8$v0`
