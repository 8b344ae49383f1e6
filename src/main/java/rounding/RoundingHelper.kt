package rounding

import kotlin.math.roundToInt

/** Rounds to the nearest Int. */
object RoundingHelper {
    fun round(value: Double): Int = value.roundToInt()
}
