// Stand-in for Compose's packed Size helpers (width in the high 32 bits, height in the low 32 bits).
package geometry

object Size {
    @JvmStatic fun isEmpty(packed: Long): Boolean =
        Float.fromBits((packed ushr 32).toInt()) <= 0f || Float.fromBits(packed.toInt()) <= 0f
}
