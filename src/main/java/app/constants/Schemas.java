/*
 * Empty singleton holding a nested Default singleton; neither declares state or behavior.
 */
package app.constants;

public final class Schemas {

    public static final Schemas INSTANCE = new Schemas();

    private Schemas() {

    }

    public static final class Default {

        public static final Default INSTANCE = new Default();

        private Default() {

        }

    }

}
