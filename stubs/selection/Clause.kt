// Stand-in for kotlinx.coroutines select clause (internal).
package selection

class Clause
