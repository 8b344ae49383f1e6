package app.camera;

import unnamed.EnumUtils;

/**
 * Constant order fixes the ordinal values, so new use cases go at the end.
 */
public enum CaptureUseCase {
  PHOTO,
  VIDEO,
  PREVIEW,
  ANALYSIS_ONLY,
  ;

  private static final enums.EnumEntryList $ENTRIES = EnumUtils.enumEntries(values());

}
