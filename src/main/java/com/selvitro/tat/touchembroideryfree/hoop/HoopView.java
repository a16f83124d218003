/*
 * Square image button for the hoop selector. One constructor makes the custom-hoop button that
 * opens the dialog; the other shows a hoop's 250-pixel preview bitmap drawn with 5-pixel strokes.
 * The two kinds get different background colours.
 */
package com.selvitro.tat.touchembroideryfree.hoop;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageButton;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;

public class HoopView extends AppCompatImageButton {

    public HoopView(final Context context, TouchEmbroidery activity) {
        super(context);
        setOnClickListener(new CustomHoopDialogListener(this, activity));
        setMinimumHeight(250);
        setMinimumWidth(250);
        setBackgroundColor(0xffffaaaa);
    }

    public HoopView(final Context context, Hoop hoop) {
        super(context);
        Paint paint = new Paint();
        paint.setStrokeWidth(5);
        if (hoop != null) {
            setImageBitmap(hoop.toBitmap(250, paint));
        } else {
            setMinimumHeight(250);
            setMinimumWidth(250);
        }
        setBackgroundColor(0xffaaaaaa);
    }

}
