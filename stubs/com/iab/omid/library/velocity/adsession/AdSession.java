// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.velocity), which no registry serves.
package com.iab.omid.library.velocity.adsession;

import android.view.View;
import java.lang.ref.WeakReference;

public class AdSession {
  public final AdSessionConfiguration configuration;
  public final AdSessionContext context;
  private WeakReference<View> adView;
  private boolean started;
  private boolean finished;

  protected AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
    this.configuration = configuration;
    this.context = context;
  }

  public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
    if (configuration == null || context == null) throw new IllegalArgumentException("configuration and context are required");
    return new AdSession(configuration, context);
  }

  public void registerAdView(View view) {
    if (finished) throw new IllegalStateException("AdSession is finished");
    adView = new WeakReference<>(view);
  }

  public View getAdView() {
    return adView == null ? null : adView.get();
  }

  public void start() {
    if (finished) throw new IllegalStateException("AdSession is finished");
    started = true;
  }

  public boolean isStarted() {
    return started;
  }

  public void finish() {
    finished = true;
    adView = null;
  }

  public boolean isFinished() {
    return finished;
  }
}
