/*
 * Drives MainActivity's read-aloud channel through DartDriver and captures every PCM byte the
 * player writes, using ShadowAudioTrack's data listener. start takes an optional format map.
 * writeChunk takes bytes of newline-separated JSON records: "data" events carry base64 PCM with
 * its sample rate and channel count, and "completed" marks the end. Replies are compared through
 * Reply.toString, as "value null", "not implemented" or "error CODE: message". tearDown removes
 * the listener and turns off the illegal-play switch, because both are static shadow settings that
 * would otherwise carry into other tests.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;
import co.fentenor.geniechat.DartDriver;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** The read-aloud channel of MainActivity, called as Dart calls it. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudChannelTest {
  private static final String CHANNEL = "co.fentenor.geniechat/readaloud";
  /**
   * Both the listener and the reader lock this buffer, so a read never sees a write half-done,
   * whatever thread the track writes on.
   */
  private final ByteArrayOutputStream written = new ByteArrayOutputStream();
  private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
    synchronized (written) {
      written.write(data, 0, data.length);
    }
  };
  private DartDriver dart;

  @Before
  public void setUp() throws Exception {
    ShadowAudioTrack.addAudioDataListener(listener);
    dart = DartDriver.launchMain();
  }

  @After
  public void tearDown() {
    ShadowAudioTrack.removeAudioDataListener(listener);
    ShadowAudioTrack.enableIllegalStateOnPlay(false);
  }

  /**
   * Builds one mono record line for the stream; flags choose whether the base64 keeps its padding.
   */
  private static String line(byte[] pcm, int sampleRate, int flags) {
    return "{\"event\":\"data\",\"payload\":{\"data\":\"" + Base64.encodeToString(pcm, flags)
        + "\",\"sample_rate\":" + sampleRate + ",\"channels\":1}}\n";
  }

  private String call(String method, Object arguments) {
    return dart.invoke(CHANNEL, method, arguments).toString();
  }

  private byte[] written() {
    synchronized (written) {
      return written.toByteArray();
    }
  }

  @Test
  public void chunksStreamToTheTrackAndStreamCompletedWaitsForTheTail() {
    // Sets the player to 24000 Hz mono, matching the first and third records but not the 16000 Hz
    // one.
    Map<String, Object> format = new HashMap<>();
    format.put("sampleRate", 24000);
    format.put("channels", 1);
    assertEquals("value null", call("start", format));
    byte[] first = new byte[4000];
    byte[] second = new byte[1001];
    for (int i = 0; i < first.length; i++) first[i] = (byte) i;
    for (int i = 0; i < second.length; i++) second[i] = (byte) (i * 7 + 250);
    // A record split over two chunks is joined, one in another format is skipped, an unpadded one
    // decodes; the odd last byte is no whole frame.
    byte[] stream = (line(first, 24000, Base64.NO_WRAP) + line(new byte[64], 16000, Base64.NO_WRAP)
        + line(second, 24000, Base64.NO_WRAP | Base64.NO_PADDING)
        + "{\"event\":\"completed\"}\n").getBytes(StandardCharsets.UTF_8);
    // 4000 bytes encode to 5336 base64 characters, so the cuts at 100 and 5000 both fall inside
    // the first record, which is only whole once the third chunk arrives.
    assertEquals("value null", call("writeChunk", Arrays.copyOfRange(stream, 0, 100)));
    assertEquals("value null", call("writeChunk", Arrays.copyOfRange(stream, 100, 5000)));
    assertEquals("value null", call("writeChunk", Arrays.copyOfRange(stream, 5000, stream.length)));
    assertEquals("value null", call("streamCompleted", null));
    // The expected total is 5000 bytes: all 4000 of the first record, then 1000 of the second's
    // 1001, since 16-bit mono frames are two bytes and 1001 holds 500 whole frames. The 64-byte
    // record is missing because its rate differs.
    byte[] expected = Arrays.copyOf(first, 5000);
    System.arraycopy(second, 0, expected, 4000, 1000);
    assertArrayEquals(expected, written());
    assertEquals("value null", call("stop", null));
    // Any method the channel does not handle, such as pause, gets not implemented.
    assertEquals("not implemented", call("pause", null));
  }

  @Test
  public void chunkBeforeStartAndMalformedChunksAreAcknowledgedWithoutAudio() {
    byte[] pcm = new byte[400];
    // A chunk before start has no player to go to, yet it is still acknowledged with null.
    assertEquals("value null", call("writeChunk", line(pcm, 24000, Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8)));
    assertEquals("value null", call("streamCompleted", null));
    assertEquals("value null", call("start", null));
    // Bad base64, broken JSON and plain text are each skipped line by line, and none of them fails
    // the call.
    String malformed = "{\"event\":\"data\",\"payload\":{\"data\":\"@@ not base64 @@\"}}\n{not json}\nplain text line\n";
    assertEquals("value null", call("writeChunk", malformed.getBytes(StandardCharsets.UTF_8)));
    // A string where bytes are expected is acknowledged the same way.
    assertEquals("value null", call("writeChunk", "not bytes"));
    assertEquals("value null", call("streamCompleted", null));
    assertEquals(0, written().length);
  }

  @Test
  public void stopReleasesThePlayerSoLaterChunksAreDropped() {
    assertEquals("value null", call("start", null));
    // Once stop releases the player, a later chunk and streamCompleted still answer null but play
    // nothing.
    assertEquals("value null", call("stop", null));
    assertEquals("value null", call("writeChunk", line(new byte[400], 24000, Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8)));
    assertEquals("value null", call("streamCompleted", null));
    assertEquals(0, written().length);
  }

  @Test
  public void startReportsATrackThatCannotPlay() {
    // With play made to throw, start answers an error reply built from the exception's simple
    // class name and message.
    ShadowAudioTrack.enableIllegalStateOnPlay(true);
    assertEquals("error IllegalStateException: illegalStateOnPlayEnabled == true", call("start", null));
  }
}
