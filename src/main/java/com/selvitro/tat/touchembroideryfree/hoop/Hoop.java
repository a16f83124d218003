/*
 * Describes an embroidery hoop parsed from a short code string, turns it into an outline of line
 * segments, and draws it onto a canvas or a square preview bitmap. parse resets unit, scale, label
 * and shape, lets HoopCodeListener fill in the fields from the tokens, then calls buildLines.
 * Because of this, draw and toBitmap show nothing until a parse has produced a shape. presetCodes
 * supplies the codes offered as ready-made hoops.
 */
package com.selvitro.tat.touchembroideryfree.hoop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.LinePath;
import com.selvitro.tat.touchembroideryfree.parser.PathParser;

public class Hoop {

    public static final String[] presetCodes = {
        "n/no hoop/",
        "cr9",
        "cr12",
        "cr15",
        "cr18",
        // Credit Card size
        "n/card/mQ85.60,53.98",
        "mr20,60",
        "mq100,100",
        "mq130,180",
        "mq160,260",
        "mq180,300",
        "mq200,300",
        "cQ10",
        "cQ23",
        "cQ30",
        "iq4,4",
        "iq5,7",
        "iq5,12",
        "iq4,6",
        "iq6,4",
        "iq5,5",
        "iq6,6"
    };

    static final int NO_HOOP = 0;
    static final int OVAL = 1;
    static final int RECTANGLE = 2;
    static final int ROUNDED_RECTANGLE = 3;

    String label;
    String unit;
    /**
     * Drawing units per hoop unit, set by HoopCodeListener: 10 for mm, 100 for cm and 254 for
     * inches, so one drawing unit is a tenth of a millimetre. It stays 1 for codes without a unit.
     */
    double scale;
    double width;
    double height;
    int shape;
    /**
     * Flat segment array in the form Canvas.drawLines expects; null for NO_HOOP.
     */
    private float[] lines;
    private final double offsetX = 0, offsetY = 0;

    public Hoop() {
    }

    public Hoop(String code) {
        parse(code);
    }

    private void buildLines() {
        LineBuilder lb = new LineBuilder();
        lb.setSteps(50);
        LinePath lines = new LinePath(lb);
        // Half-extents in drawing units, centred on the offset origin; for example, "cr12" gives
        // 1200 / 2 = 600.
        double w = width * scale / 2;
        double h = height * scale / 2;
        switch (shape) {
            case NO_HOOP:
                this.lines = null;
                return;
            case OVAL:
                lines.addOval(offsetX - w, offsetY - h, offsetX + w, offsetY + h, 0, 1);
                break;
            case RECTANGLE:
                lines.addRect(offsetX - w, offsetY - h, offsetX + w, offsetY + h);
                break;
            case ROUNDED_RECTANGLE:
                // Corner radii are 40% of each half-extent.
                lines.addRoundRect(offsetX - w, offsetY - h, offsetX + w, offsetY + h, w * 0.4, h * 0.4);
                break;
        }
        this.lines = lb.toArray();
    }

    public Bitmap toBitmap(final int size, final Paint paint) {
        double w = width * scale;
        double h = height * scale;
        double x = offsetX - w / 2;
        double y = offsetY - h / 2;
        // Adds a 5-unit margin on each side of the larger dimension; for "cr12", z = 1210 and f =
        // 250 / 1210 ≈ 0.207.
        double z = Math.max(h, w) + 10;
        double f = size / z;
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // Draw text
        if (label != null) {
            canvas.drawText(label, 10, 20, paint);
        }

        // Draw hoop
        canvas.scale((float) f, (float) f);
        // Moves the shape's top-left corner to (5, 5) in scaled units, so the margin surrounds it.
        canvas.translate((float) (-x + 5), (float) (-y + 5));
        this.draw(canvas, paint);

        return bmp;
    }

    public void draw(final Canvas canvas, final Paint paint) {
        if (lines != null) {
            canvas.drawLines(lines, paint);
        }
    }

    public void parse(final String code) {
        // A null code leaves the previous state untouched. Width and height are never reset, so a
        // code without numbers keeps the earlier dimensions.
        if (code == null) return;

        unit = "px";
        scale = 1.0d;
        label = null;
        shape = NO_HOOP;

        PathParser pp = new PathParser("ncmirq");
        HoopCodeListener listener = new HoopCodeListener(this);
        pp.parse(code, listener);
        buildLines();
        // Builds the default label from the raw dimensions; for example, "cr12" gives
        // "12.0cmx12.0cm hoop".
        if (label == null) label = width + unit + "x" + height + unit + " hoop";
    }

    @Override
    public String toString() {
        return label;
    }
}
