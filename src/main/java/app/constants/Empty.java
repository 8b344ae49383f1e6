/*
 * Stateless singleton whose private constructor leaves INSTANCE as its sole instance.
 */
package app.constants;

public final class Empty {

    public static final Empty INSTANCE = new Empty();

    private Empty() {

    }

}
