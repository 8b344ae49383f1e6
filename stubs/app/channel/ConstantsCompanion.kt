// Stand-in for a shrunk singleton exposed as Constants.UNIT.
package app.channel

object ConstantsCompanion
