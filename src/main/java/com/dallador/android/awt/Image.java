/*
 * Wraps one fixed-size ARGB_8888 bitmap, made once, that the game renders into and drawFrame
 * reads.
 */
package com.dallador.android.awt;

import android.graphics.Bitmap;

/** A frame of the game, held on an Android bitmap. */
public class Image {

    private final Bitmap bitmap;

    public Image(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
