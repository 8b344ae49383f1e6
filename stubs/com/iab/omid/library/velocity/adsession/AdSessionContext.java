// Stand-in for the OM SDK ad session context (com.iab.omid.library.velocity, not served).
package com.iab.omid.library.velocity.adsession;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the copied list's size is read, by AdSession.start; unlike the SDK, no OM JS or
 * verification script is loaded or run.
 */
public final class AdSessionContext {
    final Partner partner;
    final String omidJsScriptContent;
    final List<VerificationScriptResource> verificationScriptResources;
    final String contentUrl;
    final String customReferenceData;

    private AdSessionContext(Partner partner, String omidJsScriptContent, List<VerificationScriptResource> resources,
                             String contentUrl, String customReferenceData) {
        this.partner = partner;
        this.omidJsScriptContent = omidJsScriptContent;
        this.verificationScriptResources = new ArrayList<>(resources);
        this.contentUrl = contentUrl;
        this.customReferenceData = customReferenceData;
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
            List<VerificationScriptResource> verificationScriptResources, String contentUrl, String customReferenceData) {
        if (partner == null) throw new IllegalArgumentException("Partner is null");
        if (omidJsScriptContent == null) throw new IllegalArgumentException("OM SDK JS script content is null");
        if (verificationScriptResources == null) throw new IllegalArgumentException("VerificationScriptResources is null");
        return new AdSessionContext(partner, omidJsScriptContent, verificationScriptResources, contentUrl, customReferenceData);
    }
}
