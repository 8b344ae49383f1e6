/*
 * Checks PelvenoMessageCodec by encoding each native message type and decoding it back. Values are
 * compared with equals, so every type's equals must cover all its fields for the test to mean
 * anything. roundTrip rewinds the encoded buffer so that decoding starts at its first byte. The
 * second test hand-builds bytes, one custom type tag followed by a standard-codec payload, to show
 * that unreadable payloads decode to null.
 */
package app.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class PelvenoMessageCodecTest {
  private final PelvenoMessageCodec codec = new PelvenoMessageCodec();

  private Object roundTrip(Object value) {
    ByteBuffer bytes = codec.encodeMessage(value);
    // Encoding leaves the position past the written bytes; without the rewind, decoding would
    // start at the end.
    bytes.rewind();
    return codec.decodeMessage(bytes);
  }

  @Test
  public void everyMessageTypeSurvivesARoundTrip() {
    NativeAddress address = new NativeAddress("region", "town", "street 1", "1000");
    // The null value in the second field checks that null members survive inside a nested list.
    List<NativeUserCustomField> fields = Arrays.asList(new NativeUserCustomField("tier", "gold"), new NativeUserCustomField("k", null));
    NativeUserAttributes attrs = new NativeUserAttributes("+100", "a@b.c", "Ann", "Lee", "en", "m1", "UTC", address, fields);
    NativeRecomEvent event = new NativeRecomEvent(RecomEventType.CLICK, "v1", "p9");
    NativeEcomEventItem item = new NativeEcomEventItem("p1", "Lamp", "home", 9.5, 2.0, "Acme", null, "https://x/p1");
    Map<String, List<String>> attributes = Collections.singletonMap("color", Arrays.asList("red", "blue"));
    // Each entry mixes filled and null fields, nested types, lists and maps, so one pass covers
    // every custom tag's writer and reader.
    Object[] values = {
      NativeEnumCode.IN_APP_IS_CLOSED, RecomEventType.IMPRESSION,
      new NativeUserProfile(null, "Sale", "Half price today", Collections.singletonMap("deeplink", "app://sale")),
      new NativePelvenoUser(attrs, Arrays.asList("news"), null, Arrays.asList("b")),
      attrs, address, fields.get(0),
      new NativeAnonymousUserAttributes("Ann", null, "en", "m1", null, address, fields),
      new NativeCustomEvent("e1", "open", Arrays.asList(new NativeCustomEventParameter("screen", "home")), true),
      new NativeCustomEventParameter("n", null),
      new NativeConsentFlags(true, false, true),
      new NativeDefaultNotificationChannelConfig("General", "All", true, null, false),
      new NativeIdentifierPair("email", "a@b.c"),
      new NativeRecomFilter("brand", Arrays.asList("Acme")),
      new NativeRecommendation("p1", "Lamp", null, null, 9.5, Arrays.asList("home"), null, null, null, null, null, null, null,
          null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "10", null, null, null, null, "https://x/p1"),
      event, new NativeRecomEvents("v1", Arrays.asList(event, event)),
      new NativeAdCallbackTask(true, false, true),
      new NativeAppInboxMessageList(Arrays.asList(new NativeAppInboxMessage("body", "m1", "READ", true, "Hi", "push", "2024-01-01", null,
          Collections.singletonMap("k", 1L))), 3L),
      new NativeUserNotificationAction("open", Collections.singletonMap("a", "b"), "https://x"),
      new NativeMetricValue("m", 1.5, false, null),
      new NativeKeyMapPair("k", Collections.singletonMap("x", 2L)),
      new NativeProductEvent("view", 1.0, 1700000000000L, null, "p1", "sum", null),
      item,
      new NativeEcomEvent("o1", 19.0, "DELIVERED", "2024-05-01T10:00:00Z", "EUR", null, null, "Oslo", "NO", 2.0, null, 0.5,
          "card", null, null, null, null, null, "spring", Arrays.asList(item, null), attributes),
    };
    for (Object value : values) {
      assertEquals(value, roundTrip(value));
    }
    // A plain list holding a custom type, a null and a long is decoded element by element into an
    // equal list.
    assertEquals(Arrays.asList(event, null, 7L), roundTrip(Arrays.asList(event, null, 7L)));
  }

  @Test
  public void unknownEnumNumberAndNonListPayloadDecodeToNull() {
    // 0x81 (enum code) followed by the standard long 99; 0x87 (address) followed by a string.
    assertNull(codec.decodeMessage(ByteBuffer.wrap(new byte[] {(byte) 0x81, 4, 99, 0, 0, 0, 0, 0, 0, 0})));
    // The address reader expects a list of fields; a string payload after its tag yields null.
    assertNull(codec.decodeMessage(ByteBuffer.wrap(new byte[] {(byte) 0x87, 7, 1, 'x'})));
  }
}
