// Stand-in for the OM SDK enum CreativeType (com.iab.omid.library.velocity, not served).
package com.iab.omid.library.velocity.adsession;

public enum CreativeType {
    DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO
}
