package co.fentenor.geniechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import io.flutter.plugin.platform.PlatformView;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The start command (see README): launches MainActivity under Robolectric and plays the Dart side.
 * Script lines come from -Dscript=FILE (one per line) or -Dcall="LINE" (one line):
 *   launch [json extras]        launch with these intent extras (first line only; default: plain launch)
 *   call CHANNEL METHOD [json]  send a method call, print the reply (@FILE instead of json: the file's bytes)
 *   listen CHANNEL [json]       subscribe to an event channel
 *   view TYPE ID [json]         create a platform view with creation params
 *   send CHANNEL METHOD [json]  send a method call without waiting; its reply is printed when it comes
 *   result CODE [json extras]   answer the screen the app started for a result
 *   scan [cancel]               run the scanner screen the app started (camera scene: -Dgeniechat.camera.scene):
 *                               capture, wait for its text, insert (or close), and hand its result back
 *   show                        run the screen the app started last (not for a result) and show it
 *   page NAME [json payload]    a message from the ad player page over the AdPlayerBridge of the player shown
 *                               (in the screen shown, else in the platform views, newest first)
 *   click ID                    click platform view ID, as the user's tap on it would
 *   wakelock METHOD [json]      a wakelock_plus pigeon message (toggle {"enable":..} / isEnabled), its codec's reply
 *   newintent [json extras]     deliver a new intent
 *   wait MS                     let MS milliseconds of app time pass (the app's clock and looper)
 *   finish                      destroy the activity
 * Every message the app sends to Dart is printed as "app -> dart CHANNEL: ...", and every write to an audio
 * track as "audio track <- ...".
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
  /** The platform views created, by id, in the order of creation. */
  private final Map<Integer, PlatformView> views = new LinkedHashMap<>();
  /** The screen that the last "show" runs. */
  private Activity shown;

  @Test
  public void run() throws Exception {
    // The ad SDK talks to the stand-in ad server on this machine, never to its real hosts.
    System.out.println("ad server stand-in at " + adserver.AdServerStandIn.start().baseUrl());
    ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, data, format) -> System.out.println("audio track <- "
        + data.length + " bytes, " + format.getSampleRate() + " Hz, " + format.getChannelCount() + " channel(s), encoding "
        + format.getEncoding() + ": " + hex(data));
    ShadowAudioTrack.addAudioDataListener(audio);
    // As a device's window manager does, the screens' windows are shown (an ad's visibility checks read it).
    System.setProperty("robolectric.areWindowsMarkedVisible", "true");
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
    driver.controller.windowFocusChanged(true);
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
          System.out.println("reply " + driver.invoke(word[1], word[2], arguments(rest(line, 3))));
          break;
        case "send": {
          String sent = line;
          driver.dart.dartSend(word[1], io.flutter.plugin.common.StandardMethodCodec.INSTANCE.encodeMethodCall(
              new io.flutter.plugin.common.MethodCall(word[2], arguments(rest(line, 3)))),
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
        case "view": {
          PlatformView view = driver.createView(word[1], Integer.parseInt(word[2]), DartDriver.fromJson(orNull(rest(line, 3))));
          views.put(Integer.parseInt(word[2]), view);
          System.out.println("view " + view.getView());
          break;
        }
        case "click":
          System.out.println("clicked " + views.get(Integer.parseInt(word[1])).getView().performClick());
          driver.idle();
          break;
        case "show": {
          Intent started = org.robolectric.Shadows.shadowOf(driver.activity).getNextStartedActivity();
          if (started == null) {
            System.out.println("no screen was started");
            break;
          }
          @SuppressWarnings("unchecked")
          Class<? extends Activity> kind = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
          shown = org.robolectric.Robolectric.buildActivity(kind, started).setup().get();
          driver.idle();
          System.out.println("screen shows " + kind.getName() + (shown.isFinishing() ? " (finished at once)" : ""));
          break;
        }
        case "page": {
          WebView player = null;
          if (shown != null && !shown.isFinishing()) player = player(shown.getWindow().getDecorView());
          List<PlatformView> created = new ArrayList<>(views.values());
          for (int i = created.size() - 1; player == null && i >= 0; i--) player = player(created.get(i).getView());
          if (player == null) {
            System.out.println("no ad player is shown");
            break;
          }
          String payload = rest(line, 2);
          DartDriver.pageEvent(player, word[1], payload.isEmpty() ? "{}" : payload);
          reportClosed();
          break;
        }
        case "wakelock": {
          unnamed.PigeonMessageCodec codec = new unnamed.PigeonMessageCodec();
          Object enable = word.length > 2 ? ((Map<?, ?>) DartDriver.fromJson(rest(line, 2))).get("enable") : null;
          Object message = word[1].equals("toggle") ? java.util.Collections.singletonList(new unnamed.ToggleMessage((Boolean) enable)) : null;
          driver.dart.dartSend("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi." + word[1],
              codec.encodeMessage(message), reply -> System.out.println("reply " + (reply == null ? "not implemented" : codec.decodeMessage(reply))));
          driver.idle();
          System.out.println("window keeps the screen on: " + ((driver.activity.getWindow().getAttributes().flags
              & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
          break;
        }
        case "result":
          Intent started = driver.returnResult(Integer.parseInt(word[1]), intentWith(rest(line, 2)));
          System.out.println("answered " + started);
          break;
        case "newintent":
          driver.controller.newIntent(intentWith(rest(line, 1)));
          driver.idle();
          break;
        case "wait":
          // App time and real time pass together: the looper's clock for timers and delayed posts, real time
          // for the app's own threads (network, players).
          for (long left = Long.parseLong(word[1]); left > 0; left -= 10) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, left)));
            Thread.sleep(Math.min(10, left));
          }
          reportClosed();
          break;
        case "finish":
          driver.controller.pause().stop().destroy();
          break;
        default:
          System.out.println("unknown command: " + word[0]);
      }
    }
    // Nothing of the run stays for the tests that run after it in the same JVM.
    ShadowAudioTrack.removeAudioDataListener(audio);
    System.clearProperty("robolectric.areWindowsMarkedVisible");
  }

  /** Tells when the screen shown has closed. */
  private void reportClosed() {
    if (shown == null || !shown.isFinishing()) return;
    System.out.println("screen closed " + shown.getClass().getName());
    shown = null;
  }

  /** A call's arguments: the bytes of FILE for "@FILE" (as Dart's Uint8List), else JSON. */
  private static Object arguments(String text) throws java.io.IOException {
    if (text.startsWith("@")) return Files.readAllBytes(Paths.get(text.substring(1)));
    return DartDriver.fromJson(orNull(text));
  }

  /** The ad player WebView (the one with the AdPlayerBridge interface) in view's tree, if any. */
  private static WebView player(View view) {
    if (view instanceof WebView && org.robolectric.Shadows.shadowOf((WebView) view).getJavascriptInterface("AdPlayerBridge") != null) {
      return (WebView) view;
    }
    if (!(view instanceof ViewGroup)) return null;
    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
      WebView found = player(((ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return null;
  }

  private static String hex(byte[] data) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < data.length && i < 32; i++) text.append(String.format("%02x ", data[i]));
    return data.length > 32 ? text + "..." : text.toString().trim();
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
