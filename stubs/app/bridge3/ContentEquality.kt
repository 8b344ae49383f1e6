// Stand-in for a shrunk credentials-style result value handed to TaskRecord.
package app.bridge3

class ContentEquality(@JvmField val value: Any?)
