// Stand-in for the OM SDK enum ImpressionType (com.iab.omid.library.velocity, not served).
package com.iab.omid.library.velocity.adsession;

public enum ImpressionType {
    DEFINED_BY_JAVASCRIPT, UNSPECIFIED, LOADED, BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE, AUDIBLE, OTHER
}
