/*
 * Exposes the shared ServiceHolder singleton as a constant to any implementing type.
 */
package app.camera;

public interface ServiceAccess {
  ServiceHolder holder = ServiceHolder.instance;
}
