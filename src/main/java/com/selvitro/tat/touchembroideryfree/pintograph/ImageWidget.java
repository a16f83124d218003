/*
 * Scene node that draws a bitmap through its own matrix and alpha paint, and can write those
 * settings to a path string and read them back. recenter makes the image's matrix the view's scene
 * matrix and attaches an editing toolbar and a scale widget, so the flip buttons then act on the
 * image. The toolbar's slider writes alpha back through applyAlpha. getPath stores the bitmap as a
 * view attribute under a generated key and writes that key; setPath hands parsing to
 * PropertyReader, which uses the key to find the bitmap again.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;
import com.selvitro.tat.touchembroideryfree.scene.control.SmallButton;
import com.selvitro.tat.touchembroideryfree.scene.control.TextResourced;
import com.selvitro.tat.touchembroideryfree.scene.transform.PairedScene;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;

public class ImageWidget extends PairedScene implements TextResourced, IconResourced, PathParser.PathHost {
    final Paint paint;
    SceneNode scaleWidget;
    Matrix matrix;
    Bitmap bitmap;

    public ImageWidget(TransformScene scene, Bitmap bitmap) {
        super(scene);

        this.bitmap = bitmap;

        paint = new Paint();

        matrix = new Matrix();

        // The new image starts at the view's centre in scene coordinates. Because onDraw draws the
        // bitmap centred on the origin, the bitmap's middle lands there.
        matrix.postTranslate(getView().getViewCenterInSceneX(), getView().getViewCenterInSceneY());
    }

    public ImageWidget(TransformScene scene, Bitmap bitmap, Matrix matrix) {
        super(scene);

        this.bitmap = bitmap;
        this.paint = new Paint();
        // The given matrix is stored by reference rather than copied, so later changes to that
        // object also move this image.
        this.matrix = matrix;
    }

    private int getPaintAlpha() {
        return paint.getAlpha();
    }

    private SceneNode buildToolbar() {
        SceneNode group = new SmallButton(getView(), toViewX(.5), toViewScale(3.5f));

        DeleteTool deleteButton = new DeleteTool(this, getView(), R.drawable.ic_delete, 0, 0, group);
        DeselectTool deselectButton = new DeselectTool(this, getView(), R.drawable.ic_done, 0, 0, group);
        MultiSlider transparencySlider = new TransparencySlider(this, R.string.widget_image_transparency, getView(), 3 * getView().getCellDim(), 0, 0, 0);

        group.addChild(new FlipVerticalButton(this, getView(), R.drawable.ic_swap_vert));
        group.addChild(new FlipHorizontalButton(this, getView(), R.drawable.ic_swap_horiz));

        transparencySlider.setValue(getPaintAlpha());
        transparencySlider.setRange(0, 255);

        group.add(transparencySlider);
        group.addChild(deleteButton);
        group.addChild(deselectButton);

        return group;
    }

    public static SceneNode create(TransformScene scene, Bitmap bitmap, Matrix matrix) {
        return new ImageWidget(scene, bitmap, matrix);
    }

    void applyAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public boolean recenter() {
        // Compares references. If the view's scene matrix is already this image's matrix, nothing
        // changes and false is returned, so a second toolbar is not added.
        if (getView().getSceneMatrix() == matrix) {
            return false;
        }

        // State is pushed before the scene matrix and matrix listeners are replaced, so the view's
        // earlier setup is saved first.
        getSceneView().pushState();

        getSceneView().setSceneMatrix(matrix);
        getSceneView().setMatrixListeners(null);

        scaleWidget = getView().getSceneScaleWidget();

        // Index 0 places the toolbar and the scale widget ahead of any existing children of each
        // paired scene.
        firstChild.addChildAt(0, buildToolbar());
        secondChild.addChildAt(0, scaleWidget);

        invalidate();

        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A missing or recycled bitmap cannot be drawn, so the widget removes itself and shows an
        // error toast instead.
        if (bitmap == null || bitmap.isRecycled()) {
            removeFromParent();

            getView().showLongToastResource(R.string.msg_error_bitmap_notfound);

            return;
        }

        canvas.save();

        if (matrix != null) {
            canvas.concat(matrix);
        }

        // Integer halving centres the bitmap on the origin; a 101-pixel-wide bitmap starts at x =
        // -50.
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2, -bitmap.getHeight() / 2, paint);

        canvas.restore();
    }

    @Override
    public String getPath() {
        // For alpha 128 and the identity matrix the result begins a128x 1.0 0.0 0.0 0.0 1.0 0.0
        // 0.0 0.0 1.0, followed by i and the key.
        StringBuilder builder = new StringBuilder().append('a').append(paint.getAlpha());

        if (matrix != null) {
            float[] values = new float[9];
            matrix.getValues(values);

            builder.append('x');

            for (float value : values) {
                builder.append(" ").append(value);
            }
        }

        // The key is the decimal text of a random double. The bitmap is stored under that key so
        // setPath can look it up again through the same view.
        String identifier = "" + Math.random();

        builder.append('i').append(identifier);

        getSceneView().putAttribute(identifier, bitmap);

        return builder.toString();
    }

    @Override
    public String getTypeName() {
        return "ImW";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_photo;
    }

    @Override
    public int getTextResId() {
        return R.string.widget_image;
    }

    @Override
    public void setPath(String path) {
        // x, a and i are the letters getPath writes before each value. PropertyReader applies each
        // one straight to this widget's fields.
        PathParser parser = new PathParser("xai");

        PropertyReader reader = new PropertyReader(this);

        parser.parse(path, reader);

        // The reader changes the paint, matrix and bitmap directly, so the widget is redrawn after
        // parsing.
        invalidate();
    }
}
