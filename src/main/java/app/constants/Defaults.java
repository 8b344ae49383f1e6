/*
 * Empty singleton: the private constructor leaves INSTANCE as its sole instance.
 */
package app.constants;

public final class Defaults {

    public static final Defaults INSTANCE = new Defaults();

    private Defaults() {

    }

}
