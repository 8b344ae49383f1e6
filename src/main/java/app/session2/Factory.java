/*
 * Stateless class whose instances come only from the static create method.
 */
package app.session2;

public class Factory {

    private Factory() {

    }

    public static Factory create() {
        return new Factory();
    }

}
