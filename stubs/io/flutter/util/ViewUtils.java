// Stand-in for the Flutter embedding's ViewUtils (view-tree visitor; a(classes, view) = view is one of classes).
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
  public interface ViewVisitor {
    boolean run(View view);
  }

  public static boolean a(Class<?>[] classes, View view) {
    for (Class<?> c : classes) if (c.isInstance(view)) return true;
    return false;
  }
}
