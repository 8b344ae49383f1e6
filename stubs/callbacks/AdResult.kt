// Stand-in for a shrunk encoder result value.
package callbacks

class AdResult(val value: Any?)
