/*
 * Maps a point given in a reference space of bitmapWidth by bitmapHeight onto the actual bitmap
 * and returns that pixel's colour as a boxed int, or null.
 */
package app.audio;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function2;

public final class PixelSampler implements Function2 {
    public final int bitmapHeight;
    public final int bitmapWidth;
    public final Bitmap $bitmap;

    public PixelSampler(Bitmap bitmap, int i, int i2) {
        this.$bitmap = bitmap;
        this.bitmapWidth = i;
        this.bitmapHeight = i2;
    }

    // Scales the point onto the bitmap and returns the pixel there, or null when outside
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o, Object o1) {
        // Both arguments must be Float; any other type throws ClassCastException at these casts.
        float f = (Float) o;
        float f2 = (Float) o1;
        var bitmap = $bitmap;
        if (bitmap != null) {
            // Each coordinate is scaled in proportion and the int cast truncates toward zero. For
            // example, x 50 in a 100-wide reference space on a 200-pixel bitmap gives column 100.
            int width = (int) ((f * bitmap.getWidth()) / bitmapWidth);
            int height = (int) ((f2 * bitmap.getHeight()) / bitmapHeight);
            // A point exactly at the reference width maps to the bitmap width and fails this
            // check, so only points strictly inside yield a pixel.
            if (width >= 0 && width < bitmap.getWidth() && height >= 0 && height < bitmap.getHeight()) {
                return bitmap.getPixel(width, height);
            }
        }
        // A null bitmap and an out-of-range point both end here.
        return null;
    }
}
