/*
 * Empty singleton whose nested Holder class is likewise a stateless singleton.
 */
package app.constants;

public final class Tables {

    public static final Tables INSTANCE = new Tables();

    private Tables() {

    }

    public static final class Holder {

        public static final Holder INSTANCE = new Holder();

        private Holder() {

        }
    }
}
