/*
 * Singleton that holds a lazily built Flutter MessageCodec: getCodec creates it on first call
 * through SwitchedProvider case 0, then returns the same instance.
 */
package app.camera;

import io.flutter.plugin.common.MessageCodec;

public final class CodecProvider {
  public static final CodecProvider instance = new CodecProvider();
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to getCodec still run the
   * factory only once.
   */
  public static final kotlin.Lazy codec$delegate = kotlin.LazyKt.lazy(new SwitchedProvider(0));

  private CodecProvider() {
  }

  public static MessageCodec getCodec() {
    return (MessageCodec) codec$delegate.getValue();
  }
}
