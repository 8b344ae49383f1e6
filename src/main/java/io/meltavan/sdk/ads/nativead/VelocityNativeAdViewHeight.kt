package io.meltavan.sdk.ads.nativead

/** Height bucket of an SDK-rendered native ad view; [wireValue] is its name in requests. */
enum class VelocityNativeAdViewHeight(val heightDp: Int, val wireValue: String) {
    HEIGHT_120(120, "compact");

    companion object {
        fun fromWireValue(value: String?): VelocityNativeAdViewHeight? = entries.firstOrNull { it.wireValue == value }

        /** The height whose wire name is the template id's family, its part before the first '_'. */
        fun forTemplateFamily(adTemplateId: String?): VelocityNativeAdViewHeight? =
            adTemplateId?.let { fromWireValue(it.substringBefore('_')) }

        fun fromHeightDp(heightDp: Int): VelocityNativeAdViewHeight? = entries.firstOrNull { it.heightDp == heightDp }

        /** Each height once, smallest first. */
        fun normalize(heights: List<VelocityNativeAdViewHeight>): List<VelocityNativeAdViewHeight> =
            heights.distinct().sortedBy { it.heightDp }

        /** The height a view takes before the player reports its render: the smallest requested one. */
        fun predictedFor(heights: List<VelocityNativeAdViewHeight>): VelocityNativeAdViewHeight =
            normalize(heights).firstOrNull() ?: entries.first()
    }
}
