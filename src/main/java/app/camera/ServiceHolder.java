/*
 * Singleton holding a lazily created service value; the first access runs its factory once.
 */
package app.camera;

public final class ServiceHolder {
  public static final ServiceHolder instance = new ServiceHolder();
  public static final kotlin.Lazy service$delegate = kotlin.LazyKt.lazy(new io.flutter.plugins.googlesignin.b_2(29));

  private ServiceHolder() {
  }
}
