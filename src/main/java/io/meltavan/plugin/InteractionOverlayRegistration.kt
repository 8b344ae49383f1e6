/*
 * Pairs one visibility overlay id with the ids of its click overlays.
 */
package io.meltavan.plugin

data class InteractionOverlayRegistration(
    val visibilityOverlayId: Int,
    val clickOverlayIds: List<Int>,
)
