/*
 * Shrinks the bitmap by SAMPLING, blurs the small copy with two box passes (first along each row,
 * then along each column) and returns the small bitmap for the view to scale up. The radius is the
 * only setting, so equals, hashCode and updateDiskCacheKey all derive from it, which lets Glide
 * reuse cached results for the same radius.
 */
package com.meltezo.novel.sdk.utils.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs the image: it is scaled down, box-blurred with the radius in both directions, and the view
 * scales it back up.
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * ImageLoader.Request uses this when no blur radius is set.
     */
    static final int DEFAULT_RADIUS = 25;

    private static final int SAMPLING = 4;

    private static final String ID = "com.meltezo.novel.sdk.utils.image.BlurTransformation";

    private final int radius;

    public BlurTransformation(int radius) {
        // Radii below 1 become 1, so BlurTransformation(0) and BlurTransformation(1) are equal and
        // share a cache key.
        this.radius = Math.max(1, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1: a 400 x 10 bitmap gives 100 x 2, and a 3 x 3 one
        // gives 1 x 1.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        // The copy gives a mutable ARGB_8888 bitmap, which setPixels needs and whose pixel layout
        // the channel shifts in boxBlur assume.
        Bitmap bitmap = Bitmap.createScaledBitmap(toTransform, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius shrinks with the image: 25 becomes 6, and anything below 8 becomes 1.
        int r = Math.max(1, radius / SAMPLING);
        // Row pass: a line is a row of width pixels, neighbours are 1 apart and rows start width
        // apart. The next call swaps these values to walk columns.
        boxBlur(pixels, width, height, r, 1, width);
        boxBlur(pixels, height, width, r, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its r neighbours on both sides along lines of the given length;
     * step walks along a line, lineStep from one line to the next.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int r, int step, int lineStep) {
        // The line is copied out first so that every average uses unblurred values, not ones
        // already written earlier in the same line.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // Near the edges the window is cut off and n counts only the pixels inside it:
                // with r 1, pixel 0 averages pixels 0 and 1 (n is 2).
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would make it
                    // negative for opaque pixels.
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    green += (c >> 8) & 0xFF;
                    blue += c & 0xFF;
                    n++;
                }
                pixels[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Must agree with equals: the key holds the radius, so different radii never share cached
        // bitmaps.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
