package unnamed

/**
 * EmptySlotProvider — empty slot provider
 */
internal object EmptySlotProvider
