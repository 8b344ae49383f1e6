// Stand-in for the OM SDK enum Owner (com.iab.omid.library.velocity, not served).
package com.iab.omid.library.velocity.adsession;

public enum Owner {
    NATIVE, JAVASCRIPT, NONE
}
