// Stand-in for the OM SDK enum FriendlyObstructionPurpose (com.iab.omid.library.velocity, not served).
package com.iab.omid.library.velocity.adsession;

public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER
}
