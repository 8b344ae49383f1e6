// Stand-in for a shrunk camera-plugin holder, a class-init marker in googlesignin/b_2's default branch.
package app.camera;

public final class CameraDefaults {
    public static final CameraDefaults INSTANCE = new CameraDefaults();
}
