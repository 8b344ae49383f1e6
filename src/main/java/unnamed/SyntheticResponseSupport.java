/*
 * A stateless singleton whose private constructor limits it to INSTANCE.
 */
package unnamed;

public final class SyntheticResponseSupport {

    public static final SyntheticResponseSupport INSTANCE = new SyntheticResponseSupport();

    private SyntheticResponseSupport() {
    }
}
