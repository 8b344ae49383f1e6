/*
 * Exposes the SharedHelper instance as a constant available to every implementer.
 */
package unnamed;

public interface FeatureSource {
    SharedHelper DEFAULT_SOURCE = SharedHelper.instance;
}
