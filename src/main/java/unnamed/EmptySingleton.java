/*
 * Holds one stateless instance; the private constructor stops other classes from creating more.
 */
package unnamed;

public final class EmptySingleton {

    public static final EmptySingleton INSTANCE = new EmptySingleton();

    private EmptySingleton() {
    }
}
