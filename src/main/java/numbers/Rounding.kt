package numbers

import kotlin.math.roundToInt

/** Rounds to the nearest Int. */
object Rounding {
    fun roundFloatToInt(value: Float): Int = value.roundToInt()

    fun roundDoubleToInt(value: Double): Int = value.roundToInt()
}
