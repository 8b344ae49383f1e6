// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.velocity), which no registry serves.
package com.iab.omid.library.velocity.adsession;

import java.util.ArrayList;
import java.util.List;

public final class AdSessionContext {
  public final Partner partner;
  public final String omidJsScriptContent;
  public final List<VerificationScriptResource> verificationScriptResources;
  public final String contentUrl;
  public final String customReferenceData;

  private AdSessionContext(Partner partner, String omidJs, List<VerificationScriptResource> resources, String contentUrl, String customReferenceData) {
    this.partner = partner;
    this.omidJsScriptContent = omidJs;
    this.verificationScriptResources = new ArrayList<>(resources);
    this.contentUrl = contentUrl;
    this.customReferenceData = customReferenceData;
  }

  public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent, List<VerificationScriptResource> verificationScriptResources, String contentUrl, String customReferenceData) {
    if (partner == null || omidJsScriptContent == null || verificationScriptResources == null) throw new IllegalArgumentException("partner, omid.js and resources are required");
    return new AdSessionContext(partner, omidJsScriptContent, verificationScriptResources, contentUrl, customReferenceData);
  }
}
