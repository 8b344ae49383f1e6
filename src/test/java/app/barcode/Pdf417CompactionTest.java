package app.barcode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Pdf417CompactionTest {
  @Test
  public void textCompactionLatchesToMixedAndShiftsToPunctuation() {
    StringBuilder sb = new StringBuilder();
    // "A" upper 0; "1" latch mixed 28 then 1; "!" punct shift 29 then 10; pairs packed base 30.
    int submode = Pdf417Compaction.encodeText("A1!", 0, 3, sb, 0);
    assertEquals(2, submode);
    assertEquals("" + (char) 28 + (char) 59 + (char) 329, sb.toString());
  }
}
