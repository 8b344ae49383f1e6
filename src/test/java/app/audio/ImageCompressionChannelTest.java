/*
 * Checks the image compression channel's compressIfMirrored by writing red JPEGs with a chosen
 * EXIF orientation into a temporary folder and calling the channel through ChannelCall.
 * ImageCompressionChannel is only constructed, so it registers its handler on the messenger in its
 * constructor. A call returns the output path when the image was rewritten, or null when it was
 * left alone. An error comes back as a FlutterException value carrying the
 * IMAGE_COMPRESSION_FAILED code. Outputs are judged by their decoded bounds only, because legacy
 * graphics gives real sizes but not real pixels.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import androidx.exifinterface.media.ExifInterface;
import app.ChannelCall;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.FlutterException;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// Legacy graphics: Robolectric's native graphics has no Linux Arm build; sizes are real, pixels are not.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageCompressionChannelTest {
  private static final String CHANNEL = "co.fentenor.geniechat/image_compression";
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private DartExecutor dart;

  @Before
  public void register() {
    FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
    dart = engine.getDartExecutor();
    new ImageCompressionChannel(dart.getBinaryMessenger());
  }

  /**
   * Bitmap.compress writes no orientation tag, so the tag is added afterwards with ExifInterface;
   * a null orientation leaves the file without one.
   */
  private File jpeg(String name, int width, int height, String orientation) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    File file = dir.newFile(name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    if (orientation != null) {
      ExifInterface exif = new ExifInterface(file.getPath());
      exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
      exif.saveAttributes();
    }
    return file;
  }

  /**
   * Every call asks for JPEG at quality 80, so only the files and their orientation vary between
   * cases.
   */
  private Object compress(File in, File out) throws Exception {
    Map<String, Object> args = new HashMap<>();
    args.put("inputPath", in.getPath());
    args.put("outputPath", out.getPath());
    args.put("quality", 80);
    args.put("format", "jpeg");
    return ChannelCall.call(dart, CHANNEL, "compressIfMirrored", args);
  }

  /**
   * inJustDecodeBounds reads the header without decoding pixels and yields a "WIDTHxHEIGHT" text
   * such as "1920x1280".
   */
  private static String size(File file) {
    BitmapFactory.Options o = new BitmapFactory.Options();
    o.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file.getPath(), o);
    return o.outWidth + "x" + o.outHeight;
  }

  @Test
  public void mirroredJpegIsRewrittenScaledAndRotated() throws Exception {
    File out = new File(dir.getRoot(), "out.jpg");
    // Flipped horizontally, 2400x1600: scaled to cover 1920x1080 -> 1920x1280.
    assertEquals(out.getPath(), compress(jpeg("flip.jpg", 2400, 1600, "2"), out));
    // The scale is the larger of 1920/2400 = 0.8 and 1080/1600 = 0.675, so 0.8 turns 2400x1600
    // into 1920x1280, which covers both bounds.
    assertEquals("1920x1280", size(out));
    // Transposed (mirrored and turned 90 degrees), 300x200: not scaled up, turned -> 200x300.
    File turned = new File(dir.getRoot(), "turned.jpg");
    // Both factors are above one for 300x200 (6.4 and 5.4), yet the size stays put and only the
    // turn swaps it, so images are never enlarged.
    assertEquals(turned.getPath(), compress(jpeg("transpose.jpg", 300, 200, "5"), turned));
    assertEquals("200x300", size(turned));
  }

  @Test
  public void unmirroredImageIsLeftAlone() throws Exception {
    File out = new File(dir.getRoot(), "none.jpg");
    // An upright orientation gets a null reply, and no output file is created at all.
    assertNull(compress(jpeg("upright.jpg", 64, 48, "1"), out));
    assertFalse(out.exists());
  }

  @Test
  public void badArgumentsGetTheCompressionError() throws Exception {
    File in = jpeg("same.jpg", 64, 48, "2");
    // Using the same file for input and output is refused before any writing, with this message.
    FlutterException same = (FlutterException) compress(in, in);
    assertEquals("IMAGE_COMPRESSION_FAILED", same.code);
    assertEquals("Output must differ from input", same.getMessage());
    // An empty argument map, with no paths, is reported under the same error code.
    FlutterException missing = (FlutterException) ChannelCall.call(dart, CHANNEL, "compressIfMirrored", new HashMap<>());
    assertEquals("IMAGE_COMPRESSION_FAILED", missing.code);
  }
}
