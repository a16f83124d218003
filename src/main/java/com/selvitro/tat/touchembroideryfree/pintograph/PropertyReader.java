/*
 * Applies parsed path tokens to an ImageWidget's fields. It reads the alpha, the nine matrix
 * values and the bitmap key that ImageWidget.getPath writes.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;

class PropertyReader implements PathParser.TokenListener {
    final ImageWidget owner;

    PropertyReader(ImageWidget owner) {
        this.owner = owner;
    }

    @Override
    public boolean onToken(String key, PathParser.AttributeReader reader) {
        switch (key) {
            case "a":
                // readInt is passed 255, which is full opacity for a paint alpha.
                owner.paint.setAlpha(reader.readInt(255));
                break;

            case "x":
                // A widget without a matrix gets a new one so the parsed values have somewhere to
                // go.
                if (owner.matrix == null) {
                    owner.matrix = new Matrix();
                }

                // Matrix.setValues takes the nine values in row-major order. The arguments passed
                // to readFloat form the identity matrix.
                float[] values = new float[]{
                        reader.readFloat(1f),
                        reader.readFloat(0f),
                        reader.readFloat(0f),
                        reader.readFloat(0f),
                        reader.readFloat(1f),
                        reader.readFloat(0f),
                        reader.readFloat(0f),
                        reader.readFloat(0f),
                        reader.readFloat(1f)
                };

                owner.matrix.setValues(values);
                break;

            case "i":
                Object attr = owner.getView().getAttribute(reader.readString());

                // A key that finds no attribute, or finds one that is not a Bitmap, leaves the
                // current bitmap unchanged.
                if (attr != null && attr instanceof Bitmap) {
                    owner.bitmap = (Bitmap) attr;
                }

                break;
        }

        return false;
    }
}
