package app.camera;

import unnamed.EnumUtils;

/**
 * Constant order fixes the ordinal values, so reordering changes ordinal() results.
 */
public enum ImageFormat {
  JPEG,
  YUV_420_888,
  NV21,
  RGBA_8888,
  ;

  private static final enums.EnumEntryList $ENTRIES = EnumUtils.enumEntries(values());

}
