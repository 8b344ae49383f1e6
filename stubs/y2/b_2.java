// Stand-in for a shrunk Compose pointer change (y2.b_2) that no artifact has.
package y2;

import android.view.MotionEvent;

public final class b_2 {
    public final MotionEvent a;

    public b_2(MotionEvent a) {
        this.a = a;
    }
}
