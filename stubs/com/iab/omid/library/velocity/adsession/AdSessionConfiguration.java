// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.velocity), which no registry serves.
package com.iab.omid.library.velocity.adsession;

public final class AdSessionConfiguration {
  public final CreativeType creativeType;
  public final ImpressionType impressionType;
  public final Owner impressionOwner;
  public final Owner mediaEventsOwner;
  public final boolean isolateVerificationScripts;

  private AdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner, boolean isolate) {
    this.creativeType = creativeType;
    this.impressionType = impressionType;
    this.impressionOwner = impressionOwner;
    this.mediaEventsOwner = mediaEventsOwner;
    this.isolateVerificationScripts = isolate;
  }

  public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner, boolean isolateVerificationScripts) {
    if (impressionOwner == Owner.NONE) throw new IllegalArgumentException("Impression owner is none");
    return new AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts);
  }
}
