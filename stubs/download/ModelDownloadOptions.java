// Stand-in for ML Kit's DownloadConditions as the name download.ModelDownloadOptions (the same
// conditions as ik.b_2): (requireCharging, requireWifi); its Builder keeps wifiRequired.
package download;

public final class ModelDownloadOptions extends ik.b_2 {
    public ModelDownloadOptions(boolean requireCharging, boolean requireWifi, Object unused) {
        super(requireCharging, requireWifi, unused);
    }

    public static final class Builder {
        public boolean wifiRequired;
    }
}
