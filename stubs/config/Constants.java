// Stand-in for a shrunk constants holder whose class the camera provider's default branch loads.
package config;

public final class Constants {
    public static final int VALUE = 0;

    private Constants() {
    }
}
