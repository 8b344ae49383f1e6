// Stand-in for the helper that computes a holder's value from its parameters (shrunk internal).
package functions

import holders.Holder

object HolderFunctions {
    @JvmStatic fun computeValue(holder: Holder, parameters: Array<Any?>): Any? = holder.compute(parameters)
}
