// Stand-in for the Flutter embedding's FlutterLoader: keeps the shell arguments the engine would start with.
package io.flutter.embedding.engine.loader;

import android.content.Context;
import io.flutter.embedding.engine.FlutterJNI;
import java.util.concurrent.ExecutorService;

public class FlutterLoader {
  private String[] shellArgs;

  public FlutterLoader(FlutterJNI flutterJNI, ExecutorService executorService) {}

  public void ensureInitializationComplete(Context applicationContext, String[] args) {
    shellArgs = args == null ? new String[0] : args.clone();
  }

  public String[] getShellArgs() {
    return shellArgs;
  }
}
