// Stand-in for a Compose-style value holder with its parameters (shrunk internal).
package holders

class Holder(val parameters: Array<Any?>, val compute: (Array<Any?>) -> Any?)
