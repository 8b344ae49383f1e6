/*
 * Empty singleton reachable only through INSTANCE, since its constructor is private.
 */
package app.constants;

public final class Helpers {

    public static final Helpers INSTANCE = new Helpers();

    private Helpers() {

    }

}
