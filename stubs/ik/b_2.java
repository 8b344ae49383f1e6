// Stand-in for ML Kit's DownloadConditions (shrunk name ik.b_2): a() is its Builder, whose field a
// is the Wi-Fi requirement.
package ik;

public class b_2 {
    public final boolean requireCharging;
    public final boolean requireWifi;

    public b_2(boolean requireCharging, boolean requireWifi, Object unused) {
        this.requireCharging = requireCharging;
        this.requireWifi = requireWifi;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        public boolean a;
    }
}
