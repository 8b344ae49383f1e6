/*
 * Holds one AdService reference, volatile so a write on one thread is seen by reads on others.
 */
package unnamed;

public final class ServiceHolder {
    public volatile AdService service;
}
