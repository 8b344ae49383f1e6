/*
 * Exposes the shared CodecProvider singleton as a constant to any implementing type.
 */
package app.camera;

public interface CodecConstants {
  CodecProvider codecInstance = CodecProvider.instance;
}
