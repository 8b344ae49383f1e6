package unnamed

/**
 * ItemPlacementDefaults — default item placement
 */
internal object ItemPlacementDefaults
