// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.velocity), which no registry serves.
package com.iab.omid.library.velocity.adsession;

public enum CreativeType { DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO }
