/*
 * Declares the capture use cases, with $ENTRIES holding every constant as an EnumEntries list.
 */
package app.camera;

import kotlin.enums.EnumEntriesKt;

public enum CaptureUseCase {
  PHOTO,
  VIDEO,
  PREVIEW,
  ANALYSIS_ONLY,
  ;

  private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
