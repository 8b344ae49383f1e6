// Stand-in for the OM SDK VAST properties of a media ad (com.iab.omid.library.velocity, not served).
package com.iab.omid.library.velocity.adsession.media;

public final class VastProperties {
    private final boolean skippable;
    private final Float skipOffset;
    private final boolean autoPlay;
    private final Position position;

    private VastProperties(boolean skippable, Float skipOffset, boolean autoPlay, Position position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean isAutoPlay, Position position) {
        if (position == null) throw new IllegalArgumentException("Position is null");
        return new VastProperties(true, skipOffset, isAutoPlay, position);
    }

    public static VastProperties createVastPropertiesForNonSkippableMedia(boolean isAutoPlay, Position position) {
        if (position == null) throw new IllegalArgumentException("Position is null");
        return new VastProperties(false, null, isAutoPlay, position);
    }

    @Override
    public String toString() {
        return "skippable=" + skippable + (skipOffset != null ? " skipOffset=" + skipOffset : "")
                + " autoPlay=" + autoPlay + " position=" + position;
    }
}
