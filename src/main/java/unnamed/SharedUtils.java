/*
 * Stateless singleton whose private constructor leaves instance as its only object.
 */
package unnamed;

public final class SharedUtils {
    public static final SharedUtils instance = new SharedUtils();

    private SharedUtils() {}
}
