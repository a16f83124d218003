/*
 * Lets the user drag out a shape on the scene and stitches it into the document when the finger
 * lifts. While dragging, each move rebuilds a LineBuilder outline from the primary pointer's start
 * point and the current position, with the shape chosen by the low four bits of shapeMode. The
 * outline is then copied into currentShape, which onDraw previews. Lifting the finger passes a
 * non-empty outline to the document, while a cancel, or for most shapes a second pointer, drops
 * it. ShapeButton children set the shape bits, and shapeMode persists under one preference key.
 */
package com.selvitro.tat.touchembroideryfree.tools.shape;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.LinePath;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.tools.BaseTool;

public class ShapeTool extends BaseTool {

    final private int defaultStep = 5;

    // the low four bits select the shape; 8 draws linked lines
    private int shapeMode;

    final private float defaultFactor = 0.5f;
    final private double defaultRatio = 0.5;

    /**
     * Reused across the moves of one gesture and dropped on up or cancel; shapeBuilder writes into
     * it.
     */
    private LineBuilder currentPath;
    /**
     * The outline being previewed and later stitched; null outside a gesture or after it is
     * aborted.
     */
    private TaggedPath currentShape;

    private LinePath shapeBuilder;

    /**
     * Reused for every rotation, so a move allocates no Matrix.
     */
    private final Matrix scratchMatrix = new Matrix();

    public ShapeTool(ToolController controller, SceneManager manager) {
        super(controller, manager);

        // Starts with the corner-bounded oval, the mode of the first shape button.
        shapeMode = 0x4;
    }

    @Override
    public void writePrefs(SharedPreferences.Editor editor) {
        super.writePrefs(editor);
        editor.putInt("ShT:Mode", shapeMode);
    }

    @Override
    public void readPrefs(SharedPreferences sharedPreferences) {
        super.readPrefs(sharedPreferences);
        // A stored mode replaces the current one, which is kept only when no value is stored.
        shapeMode = sharedPreferences.getInt("ShT:Mode", shapeMode);
    }

    private static final double SQRT_2 = Math.sqrt(2.0);

    @Override
    public int onTouchMode(MotionEvent event) {
        // Position of the pointer at index 0 of this event, used as the moving corner of each
        // shape.
        float x1 = event.getX();
        float y1 = event.getY();

        MultiTouchTracker touchTracker = getView().getTouchTracker();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getView().notifyListeners(1050624);
                currentShape = new TaggedPath();
                return 2;
            case MotionEvent.ACTION_CANCEL:
                currentShape = null;
                currentPath = null;
                return 3;
            // In any mode but linked lines a second finger aborts the shape, and the later up only
            // clears state since currentShape is null.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (shapeMode != 8) {
                    currentShape = null;
                    return 3;
                }
                // linked lines take extra pointers as further points
            case MotionEvent.ACTION_MOVE:
                // The builder is created on the first move and cleared on later ones, so each move
                // draws the whole shape afresh rather than adding to it.
                if( currentPath == null ) {
                    currentPath = new LineBuilder();
                    currentPath.setResolution(50);
                    shapeBuilder = new LinePath(currentPath);
                } else {
                    currentPath.clear();
                }

                float x0, y0;
                x0 = (float)touchTracker.getPrimaryStartX();
                y0 = (float)touchTracker.getPrimaryStartY();

                Matrix matrix;

                double d;
                double cx, cy, radius;
                double angle;
                // Mode values 9 to 15 add nothing and leave the outline empty.
                switch (shapeMode & 0xf) {
                    case 0:
                        // Circle with the drag as its diameter: built axis-aligned, then turned
                        // about its centre by the drag angle.
                        cx = (x0 + x1)/2.0f;
                        cy = (y0 + y1)/2.0f;
                        radius = GeometryUtils.distance(x0, y0, x1, y1)/2.0;
                        shapeBuilder.addOval(cx - radius, cy - radius, cx + radius, cy + radius, 0.0, 0);

                        angle = GeometryUtils.angleBetweenDegrees(x0, y0, x1, y1);
                        matrix = scratchMatrix;
                        matrix.reset();
                        matrix.postRotate((float) angle, (float) cx, (float) cy);
                        currentPath.transform(matrix);

                        break;
                    case 1:
                        shapeBuilder.addRect(x0, y0, x1, y1);
                        break;
                    case 2:
                        cx = (x0 + x1)/2.0f;
                        cy = (y0 + y1)/2.0f;
                        radius = GeometryUtils.distance(x0, y0, x1, y1)/2.0;
                        shapeBuilder.addSpiral(cx - radius, cy - radius, radius, 0.0, 10.0, 0.2, 20);

                        angle = GeometryUtils.angleBetweenDegrees(x0, y0, x1, y1);
                        matrix = scratchMatrix;
                        matrix.reset();
                        matrix.postRotate((float) (angle + 180), (float) cx, (float) cy);
                        currentPath.transform(matrix);
                        break;
                    case 3:
                        // The side is the drag length over the square root of 2, so the diagonal
                        // matches the drag; a 100-pixel drag gives a side of about 70.7.
                        d = GeometryUtils.distance(x0, y0, x1, y1)/SQRT_2;
                        shapeBuilder.addRect((double) x0, (double) y0, x0 + d, y0 + d);

                        // snap the rotation to 15 degree steps
                        d = GeometryUtils.angleBetweenDegrees(x0, y0, x1, y1);
                        // E.g. 52 degrees gives rint(3.47) = 3, so 45; subtracting 45 then turns
                        // the square, whose diagonal starts at 45 degrees, by 0 about the start
                        // point.
                        d = Math.rint(d / 15) * 15;
                        matrix = scratchMatrix;
                        matrix.reset();
                        matrix.postRotate((float) (d - 45), x0, y0);

                        currentPath.transform(matrix);
                        break;
                    case 4:
                        cx = (x0 + x1)/2.0f;
                        cy = (y0 + y1)/2.0f;
                        // Oval with the two touch points as opposite corners of its bounds; the
                        // half-extents are signed differences, not distances.
                        radius = (float)(x0 - x1)/2;
                        float radius1 = (float)(y0 - y1)/2;
                        shapeBuilder.addOval(cx - radius, cy - radius1, cx + radius, cy + radius1, 0.0, 0);
                        break;
                    case 5:
                        // Corner radii are a tenth of the signed width and height.
                        shapeBuilder.addRoundRect(x0, y0, x1, y1, (x1-x0)*0.1f, (y1-y0)*0.1f);
                        break;
                    case 6:
                        cx = (x0 + x1)/2.0f;
                        cy = (y0 + y1)/2.0f;
                        radius = GeometryUtils.distance(x0, y0, x1, y1)/2.0;
                        shapeBuilder.addPolygon((float) (cx - radius),
                                (float) (cy - radius),
                                radius, 5);
                        // Polygon and star both have five points and are rotated by the drag angle
                        // plus 108 about the centre.
                        angle = GeometryUtils.angleBetweenDegrees(x0, y0, x1, y1);
                        matrix = scratchMatrix;
                        matrix.reset();
                        matrix.postRotate((float) (angle + 108), (float) cx, (float) cy);
                        currentPath.transform(matrix);
                        break;
                    case 7:
                        cx = (x0 + x1)/2.0f;
                        cy = (y0 + y1)/2.0f;
                        radius = GeometryUtils.distance(x0, y0, x1, y1)/2.0;
                        shapeBuilder.addStar((float) (cx - radius),
                                (float) (cy - radius),
                                radius, radius * 0.5, 0.5, 5);
                        angle = GeometryUtils.angleBetweenDegrees(x0, y0, x1, y1);
                        matrix = scratchMatrix;
                        matrix.reset();
                        matrix.postRotate((float) (angle + 108), (float) cx, (float) cy);
                        currentPath.transform(matrix);
                        break;
                    case 8:
                        // The polyline joins the start point, the extra pointers at indexes 1 and
                        // 2 and the current point; with four or more pointers nothing is added.
                        switch (event.getPointerCount()) {
                            case 1:
                                shapeBuilder.addLines(x0, y0, x1, y1);
                                break;
                            case 2:
                                shapeBuilder.addLines(x0, y0, event.getX(1), event.getY(1), x1, y1);
                                break;
                            case 3:
                                shapeBuilder.addLines(x0, y0, event.getX(1), event.getY(1), event.getX(2), event.getY(2), x1, y1);
                                break;
                        }
                        break;
                }

                // The null check is needed because an aborted gesture keeps sending moves;
                // applyRect is given the outline once before and once after it is replaced.
                if (currentShape != null) {
                    applyRect(currentShape);
                    currentShape.reset();
                    currentShape.appendCoords(currentPath.getCoords());
                    applyRect(currentShape);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (shapeMode != 8) {
                    currentShape = null;
                    return 3;
                }
                // lifting a pointer finishes linked lines
            case MotionEvent.ACTION_UP:
                // Only a non-empty shape is stored. The insert is bracketed by selectAll and
                // deselectAll.
                if ((currentShape != null) && !currentShape.isEmpty()) {
                    document.selectAll();
                    // The segment is passed with the primary pointer's start, the tracker's
                    // current position and getViewCellInScene from the view.
                    document.stitchSegment(currentShape, (float) touchTracker.getPrimaryStartX(), (float) touchTracker.getPrimaryStartY(), (float) touchTracker.getX(), (float) touchTracker.getY(), getView().getViewCellInScene());
                    document.deselectAll();

                    getView().notifyListeners(2099200);
                }
                // Reached by up, and by pointer up in linked-lines mode, where lifting any finger
                // finishes the polyline.
                invalidate();
                currentShape = null;
                currentPath = null;
                return 3;
            default:
                return 2;
        }
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the preview as stitches over the base drawing, only while a gesture is in
        // progress.
        if( currentShape != null ) {
            document.drawStitches(canvas, currentShape);
        }
    }

    @Override
    public void onChildRemoved(final SceneNode group) {
        // Adds one ShapeButton per shape, nine in all, each pairing an icon with its low-bit
        // value, then sets the group to the mode that ShapeButton checks for highlighting.
        group.addChild(new ShapeButton(this.getView(), R.drawable.ic_oval, 0x4));
        group.addChild(new ShapeButton(this.getView(), R.drawable.ic_circle, 0x0));
        group.addChild(new ShapeButton(this.getView(), R.drawable.ic_rect, 0x1));
        group.addChild(new ShapeButton(this.getView(), R.drawable.ic_square, 0x3));
        group.addChild(new ShapeButton(this.getView(), R.drawable.ic_rectrr, 0x5));
        group.addChild(new ShapeButton(this.getView(), R.drawable.ic_linelink, 0x8));
        group.addChild(new ShapeButton(this.getView(), R.drawable.ic_polygon, 0x6));
        group.addChild(new ShapeButton(this.getView(), R.drawable.ic_star_outline, 0x7));
        group.addChild(new ShapeButton(this.getView(), R.drawable.ic_spiral, 0x2));

        group.setMode(132096);
    }

    public class ShapeButton extends IconTextButton {
        final int shapeMode;
        ShapeButton(SceneView sceneView, int which, int mode) {
            super(sceneView, which);
            shapeMode = mode;
        }

        @Override
        public void onModeChanged(int oldMode) {
            super.onModeChanged(oldMode);

            // highlight the button of the selected shape
            if( (oldMode == 132096) && ((ShapeTool.this.shapeMode & 0x0f) == shapeMode) )
                super.onModeChanged(263168);
        }

        @Override
        public int onTouchMode(MotionEvent event) {
            if( event.getAction() == MotionEvent.ACTION_DOWN ) {
                // Only the low four bits change, so any higher bits of the tool's mode are kept.
                ShapeTool.this.shapeMode &= ~0x0f;
                ShapeTool.this.shapeMode |= this.shapeMode;

                // Puts the group back into the mode that onChildRemoved set.
                if( parent != null )
                parent.setMode(132096);
                setFillColor(0xffaaaaff);
            }
            return 0;
        }
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_shape;
    }
    @Override
    public int getIconResId() {
        return R.drawable.ic_polygon;
    }
}
