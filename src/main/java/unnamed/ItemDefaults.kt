package unnamed

/**
 * ItemDefaults — default configuration for items
 */
internal interface ItemDefaults {
    /**
     * DEFAULT is the single EmptySlotProvider object. JvmField exposes it to Java as a static
     * field.
     */
    companion object {
        @JvmField
        val DEFAULT: EmptySlotProvider = EmptySlotProvider
    }
}
