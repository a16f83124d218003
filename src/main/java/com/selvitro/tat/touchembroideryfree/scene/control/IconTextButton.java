package com.selvitro.tat.touchembroideryfree.scene.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

/**
 * A widget with an icon and some optional associated text
 */

public abstract class IconTextButton extends SceneNode implements TextResourced, IconResourced {

    private Paint textPaint, fillPaint;
    private boolean enabled = true;

    private Drawable icon;
    private String text;

    private boolean textOnRight = true;
    private int iconResId, textResId;

    /**
     * bounds is in local coordinates with the origin at the node's top left. It is widened by the
     * label width on the side where the text is drawn, and onDraw translates the canvas to match.
     */
    private RectF bounds;

    /**
     * Places a one-cell button at the view's origin.
     */
    private IconTextButton(SceneView view) {
        this(view, 0, 0, view.getCellDim());
        updateBounds2();
    }

    /**
     * Draw a square widget
     *
     * @param view  the parent SceneView
     * @param x     the X coordinate for the top left corner of the button
     * @param y     the Y coordinate for the top left corner of the button
     * @param range the length of one side of the button
     */
    private IconTextButton(SceneView view, float x, float y, float range) {
        super(view, x, y, x + range, y + range);
        initPaint();
    }

    protected IconTextButton(SceneView view, float x, float y, float range, int iconResource) {
        this(view, x, y, range);
        applyIconResource(iconResource);
        updateBounds2();
    }

    public IconTextButton(SceneView view, float x, float y, int iconResource) {
        this(view, x, y, view.getCellDim());
        applyIconResource(iconResource);
        updateBounds2();
    }

    protected IconTextButton(SceneView view, float range, int iconResource) {
        this(view, 0, 0, range);
        initPaint();
        applyIconResource(iconResource);
        updateBounds2();
    }

    public IconTextButton(SceneView view, int iconResource) {
        this(view);
        applyIconResource(iconResource);
        updateBounds2();
    }

    private IconTextButton(SceneView view, int x, int y) {
        this(view, x, y, view.getCellDim());
        updateBounds2();
    }

    /**
     * x and y are a cell column and row, converted to pixels by multiplying by range. Column 2
     * with a range of 64 starts at x = 128.
     */
    private IconTextButton(SceneView view, int x, int y, float range) {
        this(view, x * range, y * range, range);
        updateBounds2();
    }

    /**
     * Draw a widget with only an icon
     *
     * @param view  the parent SceneView
     * @param x     the column of the cell holding the button
     * @param y     the row of the cell holding the button
     * @param range the length of one side of the button
     */
    public IconTextButton(SceneView view, int x, int y, float range, int iconResource) {
        this(view, x, y, range);
        applyIconResource(iconResource);
        updateBounds2();
    }

    protected IconTextButton(SceneView view, int i, int j, float cellDim,
                             int iconResource, int titleResource) {
        this(view, i, j, cellDim);
        applyIconResource(iconResource);
        applyTextResource(titleResource);
        updateBounds2();
    }

    /**
     * Draw a widget with only an icon, with size one cell in width and height
     *
     * @param view         the parent SceneView
     * @param iconResource the resource integer representing this button's icon
     * @param x            the column of the cell holding the button
     * @param y            the row of the cell holding the button
     */
    public IconTextButton(SceneView view, int iconResource, int x, int y) {
        this(view, x, y);
        applyIconResource(iconResource);
        updateBounds2();
    }

    protected IconTextButton(SceneView view, int iconResource, int x, int y, int titleResource) {
        this(view, x, y);
        applyIconResource(iconResource);
        applyTextResource(titleResource);
        updateBounds2();
    }

    public IconTextButton(SceneView view, int iconResource, int x, int y, int titleResource, boolean onRight) {
        this(view, x, y);
        applyIconResource(iconResource);
        applyTextResource(titleResource);
        setTextOnRight(onRight);
        updateBounds2();
    }

    /**
     * Draw a widget at the top left corner of the view
     *
     * @param view          the parent SceneView
     * @param icon          the resource integer representing this button's icon
     * @param titleResource the resource integer representing this button's text
     * @param onRight       true draws the text to the right of the button and
     *                      false onto the left
     */
    public IconTextButton(SceneView view, int icon,
                          int titleResource, boolean onRight) {
        this(view);
        applyIconResource(icon);
        applyTextResource(titleResource);
        setTextOnRight(onRight);
        updateBounds2();
    }

    /**
     * Each chained constructor calls this, so the outermost call is the one that sees the final
     * text and side. A 64 px button with a 100 px label spans 0 to 164 with the text on the right,
     * and -100 to 64 with it on the left.
     */
    private void updateBounds2() {
        bounds = new RectF(0, 0, getWidth(), getHeight());

        if (text != null) {
            float width = textPaint.measureText(text);

            if (textOnRight) {
                bounds.right += width;
            } else {
                bounds.left -= width;
            }
        }
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        final int textSize = getSceneView().getTextSize();
        textPaint.setTextSize(textSize);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
    }

    /**
     * With the text on the left, right alignment makes the label drawn at x = 0 end at the
     * button's left edge.
     */
    private void setTextOnRight(boolean textOnRight) {
        this.textOnRight = textOnRight;
        if (!textOnRight) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
        }
    }

    /**
     * Load in an icon for this button if the icon is applicable
     *
     * @param icon the integer mapping to an icon
     */
    private void applyIconResource(int icon) {
        // -1 means no icon: the old one is dropped and the id is recorded as -1. On
        // OutOfMemoryError the icon is left null and iconResId keeps its previous value.
        if (icon != -1) {
            try {
                this.icon = getSceneView().getTintedIcon(icon);
                if (this.icon != null) {
                    // The icon bounds match the node size at load time, in the same local
                    // coordinates as the translated canvas.
                    this.icon.setBounds(0, 0, (int) getWidth(), (int) getHeight());
                }
            } catch (OutOfMemoryError e) {
                this.icon = null; // fail silently
                return;
            }
        } else {
            this.icon = null;
        }

        iconResId = icon;
    }

    /**
     * Load in text for this button if the text is applicable
     *
     * @param title the integer mapping to a string
     */
    private void applyTextResource(int title) {
        // -1 leaves any earlier text in place and only records the id.
        if (title != -1) {
            text = getSceneView().getTextResource(title).toString();
        }

        textResId = title;
    }

    @Override
    public void onModeChanged(int mode) {
        super.onModeChanged(mode);
        // Only these two modes change the fill. A disabled button gets the same fill in either
        // mode, overriding the mode's colour.
        switch (mode) {
            case 263168:
                setFillColor(0xffaaaaff);
                if (!enabled) {
                    setFillColor(0xffffaaaa);
                }
                break;
            case 132096:
                setFillColor(0xffffffff);
                if (!enabled) {
                    setFillColor(0xffffaaaa);
                }
                break;
        }
    }

    /**
     * Set the state of whether or not this button is enabled. If it is not, it is rendered visually strange
     *
     * @param enabled is this button enabled
     */
    public void setEnabled(boolean enabled) {
        // Re-enabling rebuilds both Paints. The text colour, strike-through, fill colour and
        // alpha all return to the values set in initPaint, and the alignment follows the text side.
        this.enabled = enabled;
        if (!enabled) {
            textPaint.setStrikeThruText(true);
            textPaint.setColor(Color.RED);
            textPaint.setAlpha(128);
        } else {
            initPaint();
            setTextOnRight(textOnRight);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        // save and restore bracket the translate, so drawing after this node is not shifted.
        c.save();
        c.translate(getLeft(), getTop());
        c.drawRect(bounds, fillPaint);

        // With the text on the right it starts at x = width. Otherwise it is right-aligned at x =
        // 0. In both cases the baseline is at the vertical middle.
        if (text != null)
            c.drawText(text, textOnRight ? getWidth() : 0, getHeight() / 2, textPaint);
        if (icon != null)
            icon.draw(c);

        c.restore();
    }

    /**
     * Alpha applies to the icon and the fill only. The text keeps its own alpha.
     */
    public void setAlpha(int a) {
        if (icon != null)
            icon.setAlpha(a);
        if (fillPaint != null)
            fillPaint.setAlpha(a);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
    }

    /**
     * Set this button's icon to the one designated by the parameter integer.
     *
     * @param icon the integer mapping to an icon
     */
    public void setIconResource(int icon) {
        applyIconResource(icon);
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public int getTextResId() {
        return textResId;
    }

    @Override
    public int getKind() {
        // Reports 1 while disabled and 0 otherwise.
        return enabled ? 0 : 1;
    }

}
