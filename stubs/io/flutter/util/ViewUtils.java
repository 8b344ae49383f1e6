// Stand-in for the Flutter embedding's io.flutter.util.ViewUtils (not served): the visitor interface.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
  public interface ViewVisitor {
    boolean run(View view);
  }
}
