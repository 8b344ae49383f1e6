package co.fentenor.geniechat;

import android.content.Intent;
import android.os.Bundle;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches MainActivity under Robolectric and plays the Dart side.
 * Script lines come from -Dscript=FILE (one per line) or -Dcall="LINE" (one line):
 *   launch [json extras]        launch with these intent extras (first line only; default: plain launch)
 *   call CHANNEL METHOD [json]  send a method call, print the reply
 *   listen CHANNEL [json]       subscribe to an event channel
 *   view TYPE ID [json]         create a platform view with creation params
 *   send CHANNEL METHOD [json]  send a method call without waiting; its reply is printed when it comes
 *   result CODE [json extras]   answer the screen the app started for a result
 *   scan [cancel]               run the scanner screen the app started (camera scene: -Dgeniechat.camera.scene):
 *                               capture, wait for its text, insert (or close), and hand its result back
 *   newintent [json extras]     deliver a new intent
 *   wait MS                     let the app run for MS milliseconds
 *   finish                      destroy the activity
 * Every message the app sends to Dart is printed as "app -> dart CHANNEL: ...".
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
  @Test
  public void run() throws Exception {
    // The ad SDK talks to the stand-in ad server on this machine, never to its real hosts.
    System.out.println("ad server stand-in at " + adserver.AdServerStandIn.start().baseUrl());
    List<String> lines = new ArrayList<>();
    String script = System.getProperty("script");
    if (script != null) lines.addAll(Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8));
    String call = System.getProperty("call");
    if (call != null) lines.add(call);
    lines.removeIf(line -> line.trim().isEmpty() || line.trim().startsWith("#"));

    Intent launch = new Intent();
    if (!lines.isEmpty() && lines.get(0).trim().startsWith("launch")) {
      launch = intentWith(rest(lines.remove(0).trim(), 1));
    }
    DartDriver driver = DartDriver.launch("co.fentenor.geniechat.MainActivity", launch);
    driver.echo = true;
    synchronized (driver.fromApp) {
      for (String sent : driver.fromApp) System.out.println("app -> dart " + sent);
    }
    System.out.println("started " + driver.activity.getClass().getName());
    for (String raw : lines) {
      String line = raw.trim();
      String[] word = line.split("\\s+");
      System.out.println("> " + line);
      switch (word[0]) {
        case "call":
          System.out.println("reply " + driver.invoke(word[1], word[2], DartDriver.fromJson(orNull(rest(line, 3)))));
          break;
        case "send": {
          String sent = line;
          driver.dart.dartSend(word[1], io.flutter.plugin.common.StandardMethodCodec.INSTANCE.encodeMethodCall(
              new io.flutter.plugin.common.MethodCall(word[2], DartDriver.fromJson(orNull(rest(line, 3))))),
              reply -> System.out.println("reply to " + sent + ": " + DartDriver.show(decode(reply))));
          driver.idle();
          break;
        }
        case "scan": {
          Intent started = org.robolectric.Shadows.shadowOf(driver.activity).peekNextStartedActivityForResult().intent;
          org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
              .grantPermissions(android.Manifest.permission.CAMERA);
          LiveTextTranslationActivity screen =
              org.robolectric.Robolectric.buildActivity(LiveTextTranslationActivity.class, started).setup().get();
          if (!screen.isFinishing()) {
            if (word.length > 1 && word[1].equals("cancel")) {
              screen.findViewById(R.id.close_button).performClick();
            } else {
              screen.shutterButton.performClick();
              long until = System.currentTimeMillis() + 10_000;
              while (screen.overlayView.getChildCount() == 0 && System.currentTimeMillis() < until) {
                driver.idle();
                Thread.sleep(5);
              }
              System.out.println("screen shows " + screen.overlayView.getChildCount() + " text blocks: " + screen.getRecognizedText());
              for (int i = 0; i < screen.overlayView.getChildCount(); i++) {
                System.out.println("  overlay: " + ((android.widget.TextView) screen.overlayView.getChildAt(i)).getText());
              }
              screen.insertButton.performClick();
            }
          }
          driver.returnResult(org.robolectric.Shadows.shadowOf(screen).getResultCode(),
              org.robolectric.Shadows.shadowOf(screen).getResultIntent());
          System.out.println("screen returned " + org.robolectric.Shadows.shadowOf(screen).getResultCode());
          break;
        }
        case "listen":
          System.out.println("reply " + driver.listen(word[1], DartDriver.fromJson(orNull(rest(line, 2)))));
          break;
        case "view":
          System.out.println("view " + driver.createView(word[1], Integer.parseInt(word[2]), DartDriver.fromJson(orNull(rest(line, 3)))).getView());
          break;
        case "result":
          Intent started = driver.returnResult(Integer.parseInt(word[1]), intentWith(rest(line, 2)));
          System.out.println("answered " + started);
          break;
        case "newintent":
          driver.controller.newIntent(intentWith(rest(line, 1)));
          driver.idle();
          break;
        case "wait":
          long until = System.currentTimeMillis() + Long.parseLong(word[1]);
          while (System.currentTimeMillis() < until) {
            driver.idle();
            Thread.sleep(10);
          }
          break;
        case "finish":
          driver.controller.pause().stop().destroy();
          break;
        default:
          System.out.println("unknown command: " + word[0]);
      }
    }
  }

  private static Object decode(java.nio.ByteBuffer reply) {
    if (reply == null) return "not implemented";
    try {
      return io.flutter.plugin.common.StandardMethodCodec.INSTANCE.decodeEnvelope(reply);
    } catch (io.flutter.plugin.common.FlutterException e) {
      return "error " + e.code + ": " + e.getMessage();
    }
  }

  private static String orNull(String json) {
    return json.isEmpty() ? "null" : json;
  }

  /** The text after the first n words of line. */
  private static String rest(String line, int n) {
    String[] parts = line.split("\\s+", n + 1);
    return parts.length > n ? parts[n] : "";
  }

  private static Intent intentWith(String json) {
    Intent intent = new Intent();
    if (json.isEmpty()) return intent;
    Bundle extras = new Bundle();
    for (Map.Entry<?, ?> e : ((Map<?, ?>) DartDriver.fromJson(json)).entrySet()) {
      Object v = e.getValue();
      String key = (String) e.getKey();
      if (v instanceof Integer) extras.putInt(key, (Integer) v);
      else if (v instanceof Long) extras.putLong(key, (Long) v);
      else if (v instanceof Double) extras.putDouble(key, (Double) v);
      else if (v instanceof Boolean) extras.putBoolean(key, (Boolean) v);
      else extras.putString(key, v == null ? null : String.valueOf(v));
    }
    intent.putExtras(extras);
    return intent;
  }
}
