// Stand-in for the OM SDK media position enum (com.iab.omid.library.velocity, not served).
package com.iab.omid.library.velocity.adsession.media;

public enum Position {
    PREROLL, MIDROLL, POSTROLL, STANDALONE
}
