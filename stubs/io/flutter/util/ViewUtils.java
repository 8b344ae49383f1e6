// Stand-in for the Flutter embedding's io.flutter.util.ViewUtils (not served): the visitor interface and
// a(classes, view) = whether the view is an instance of one of the classes.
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
