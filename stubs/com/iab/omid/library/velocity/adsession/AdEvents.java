// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.velocity), which no registry serves.
package com.iab.omid.library.velocity.adsession;

public final class AdEvents {
  private final AdSession session;
  private boolean loaded;
  private boolean impression;

  private AdEvents(AdSession session) {
    this.session = session;
  }

  public static AdEvents createAdEvents(AdSession session) {
    if (session == null) throw new IllegalArgumentException("AdSession is null");
    return new AdEvents(session);
  }

  public void loaded() {
    if (session.isFinished()) throw new IllegalStateException("AdSession is finished");
    loaded = true;
  }

  public void impressionOccurred() {
    if (!session.isStarted() || session.isFinished()) throw new IllegalStateException("AdSession is not started");
    if (impression) throw new IllegalStateException("Impression already occurred");
    impression = true;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public boolean hasImpression() {
    return impression;
  }
}
