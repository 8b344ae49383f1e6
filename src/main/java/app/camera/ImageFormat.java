/*
 * Declares the image formats, with $ENTRIES holding every constant as an EnumEntries list.
 */
package app.camera;

import kotlin.enums.EnumEntriesKt;

public enum ImageFormat {
  JPEG,
  YUV_420_888,
  NV21,
  RGBA_8888,
  ;

  private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
