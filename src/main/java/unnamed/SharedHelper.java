/*
 * Stateless singleton whose private constructor leaves instance as its only object.
 */
package unnamed;

public final class SharedHelper {
    public static final SharedHelper instance = new SharedHelper();

    private SharedHelper() {}
}
