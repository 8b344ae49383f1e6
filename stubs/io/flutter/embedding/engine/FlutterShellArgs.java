// Stand-in for the Flutter embedding's FlutterShellArgs: the engine's command-line flags, read from the intent.
package io.flutter.embedding.engine;

import android.content.Intent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlutterShellArgs {
  public static final String ARG_KEY_ENABLE_IMPELLER = "enable-impeller";
  public static final String ARG_KEY_TRACE_STARTUP = "trace-startup";

  private final List<String> args;

  public FlutterShellArgs(String[] args) {
    this.args = new ArrayList<>(Arrays.asList(args));
  }

  /**
   * In this stub only the trace-startup and enable-impeller extras become flags, unlike Flutter's
   * fromIntent, which turns many more extras into shell flags.
   */
  public static FlutterShellArgs fromIntent(Intent intent) {
    List<String> args = new ArrayList<>();
    if (intent.getBooleanExtra(ARG_KEY_TRACE_STARTUP, false)) args.add("--trace-startup");
    if (intent.hasExtra(ARG_KEY_ENABLE_IMPELLER)) {
      args.add(intent.getBooleanExtra(ARG_KEY_ENABLE_IMPELLER, false) ? "--enable-impeller=true" : "--enable-impeller=false");
    }
    return new FlutterShellArgs(args.toArray(new String[0]));
  }

  public void add(String arg) {
    args.add(arg);
  }

  public void remove(String arg) {
    args.remove(arg);
  }

  public String[] toArray() {
    return args.toArray(new String[0]);
  }
}
