/*
 * Holds a bitmap and a TouchEmbroidery instance so that running this task later passes the bitmap
 * to showBitmap.
 */
package com.selvitro.tat.touchembroideryfree;

import android.graphics.Bitmap;

class BitmapTask implements Runnable {
    final Bitmap bitmap;
    final TouchEmbroidery embroidery;

    BitmapTask(TouchEmbroidery touchEmbroidery, Bitmap image) {
        this.embroidery = touchEmbroidery;
        this.bitmap = image;
    }

    @Override
    public void run() {
        this.embroidery.showBitmap(this.bitmap);
    }
}
