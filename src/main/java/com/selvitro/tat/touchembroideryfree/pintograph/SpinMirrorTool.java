/*
 * Previews and applies rotational and mirror symmetry to the selected design object around the
 * midpoint of a user-placed axis. computeMatrices turns the axis end points and the angle into one
 * transform per extra copy. onDraw paints the axis, the spokes and the transformed copies, and
 * commitMatrices hands the transforms to the SceneManager. Handles write into the shared fields,
 * then call updateHandles and computeMatrices. getPath and setPath save and restore the parameters
 * as text.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.scene.control.SmallButton;

public class SpinMirrorTool extends ToolBase implements IconResourced, PathParser.PathHost {
    float startX = 0;
    float startY = 0;
    float endX = 200;
    float endY = 200;
    float angle = 180;
    private SceneNode handleGroup;
    float sweepX;
    float sweepY;
    private int segmentCount = 0;
    private boolean mirrored = false;
    /**
     * Step transforms for the preview. After a commit this is null, which stops the copies being
     * drawn until computeMatrices runs again.
     */
    Matrix[] matrices = null;
    private final Paint axisPaint;
    private final Paint spokePaint;
    private IconTextButton doneHandle;
    private IconTextButton clearHandle;
    private IconTextButton centerHandle;
    private IconTextButton startHandle;
    private IconTextButton endHandle;
    private IconTextButton sweepHandle;

    private SpinMirrorTool(ToolController controller) {
        super(controller);
        inset(-(view.getCellDim() * 2));
        // The axis then runs from the top-left to the bottom-right corner of the inset bounds.
        startX = getLeft();
        startY = getTop();
        endX = getRight();
        endY = getBottom();
        sweepX = lerpX(0.8f);
        sweepY = lerpY(0.8f);
        spokePaint = new Paint();
        spokePaint.setColor(Color.MAGENTA);
        spokePaint.setStrokeWidth(5);
        spokePaint.setAlpha(128);
        axisPaint = new Paint();
        axisPaint.setColor(Color.GREEN);
        axisPaint.setStrokeWidth(5);
        computeMatrices();
        // The handles must exist before updateHandles positions them; done and clear are grouped
        // and attached later, in onParentSet.
        createHandles();
        addHandles();
        updateHandles();
    }

    private void addHandles() {
        addChild(centerHandle);
        addChild(startHandle);
        addChild(endHandle);
        addChild(sweepHandle);
    }

    /**
     * Returns false and changes nothing when there is no preview or nothing is selected. Otherwise
     * it transforms the selection once and drops the preview, so a second call returns false.
     */
    final boolean commitMatrices() {
        if (matrices == null) {
            return false;
        }
        if (editor.getSelected() == null) {
            return false;
        }
        editor.transform(matrices);
        matrices = null;
        invalidate();
        return true;
    }

    /**
     * Angle in radians of the direction from the end point toward the midpoint; for start (0,0)
     * and end (200,0) it is pi.
     */
    final float sweepAngle() {
        float deltaX = lerpX(0.5f) - lerpX(1.0f);
        float deltaY = lerpY(0.5f) - lerpY(1.0f);
        return (float) Math.atan2(deltaY, deltaX);
    }

    private void createHandleGroup() {
        handleGroup = new SmallButton(getView(), toViewX(0.5), toViewScale(3.5f));
        handleGroup.addChild(clearHandle);
        handleGroup.addChild(doneHandle);
    }

    private void createHandles() {
        doneHandle = new SceneReleaseHandle(this, getView(), R.drawable.ic_done);
        clearHandle = new TouchUpHandle(this, getView(), R.drawable.ic_clear);
        centerHandle = new PanHandle(this, getView(), lerpX(0.5f), lerpY(0.5f), R.drawable.ic_location_fixed);
        startHandle = new DragHandle(this, getView(), startX, startY, R.drawable.ic_location_not_fixed);
        endHandle = new MirrorEndHandle(this, getView(), endX, endY, R.drawable.ic_location_not_fixed);
        sweepHandle = new SweepHandle(this, getView(), sweepX, sweepY, R.drawable.ic_sweep);
    }

    // Builds one transform per extra copy, rotating (and mirroring past 180 degrees) around the centre.
    final void computeMatrices() {
        float ax = lerpX(0.5f);
        float ay = lerpY(0.5f);
        float x = endX - startX;
        float y = endY - startY;
        // This is the axis direction minus 90 degrees, so rotating by -degrees turns the axis
        // vertical before the flip or half-turn.
        double degrees = Math.toDegrees(Math.atan2(y, x)) - 90.0;
        float localAngle = angle;
        mirrored = false;

        if (localAngle >= 360.0f) {
            localAngle -= 360.0f;
        }
        if (localAngle < 0.0f) {
            localAngle += 360.0f;
        }
        // Angles of 180 and up map to their mirror twin: 270 becomes a mirrored 90, which gives 4
        // copies.
        if (localAngle >= 180.0f) {
            mirrored = true;
            localAngle = 360.0f - localAngle;
        }
        if (localAngle == 0.0f) {
            segmentCount = 2;
        } else {
            // Example: 72 degrees gives 5 copies, and 170 rounds 2.12 to 2.
            segmentCount = (int) Math.rint(360.0f / localAngle);
        }
        if (segmentCount > 25) {
            segmentCount = 25;
        }
        if (mirrored) {
            // Mirrored copies alternate flip and rotate, so the count is forced even: 3 becomes 2,
            // and the clamped 25 becomes 24.
            segmentCount &= ~1;
        }
        Matrix[] matrix = new Matrix[segmentCount - 1];
        float step = (float) (360.0 / segmentCount);

        // Two copies means one matrix: a reflection across the axis line when mirrored, or a
        // half-turn about the midpoint otherwise.
        if (segmentCount == 2) {
            matrix[0] = new Matrix();
            matrix[0].postTranslate(-ax, -ay);
            matrix[0].postRotate((float) -degrees);
            if (mirrored) {
                matrix[0].postScale(-1.0f, 1.0f);
            } else {
                matrix[0].postRotate(180.0f);
            }
            matrix[0].postRotate((float) degrees);
            matrix[0].postTranslate(ax, ay);
        }
        else {
            float mirrorScale = 1.0f;
            // Each matrix is one step, which onDraw applies cumulatively. When mirrored, a step
            // also flips, and the rotation sign alternates because each flip reverses direction.
            // Example: 90 degrees unmirrored gives three 90-degree turns.
            for (int i = 0; i < segmentCount - 1; ++i) {
                matrix[i] = new Matrix();
                if (mirrored) {
                    matrix[i].postScale(-1.0f, 1.0f, ax, ay);
                    mirrorScale *= -1.0f;
                }
                matrix[i].postRotate(mirrorScale * step, ax, ay);
            }
        }
        matrices = matrix;
    }

    /**
     * The sweep handle goes back to the point 80% along the axis, not to sweepX and sweepY.
     */
    final void updateHandles() {
        centerHandle.centerAt(lerpX(0.5f), lerpY(0.5f));
        sweepHandle.centerAt(lerpX(0.8f), lerpY(0.8f));
        endHandle.centerAt(endX, endY);
        startHandle.centerAt(startX, startY);
    }

    public static SpinMirrorTool create(ToolController controller) {
        return new SpinMirrorTool(controller);
    }

    float lerpX(float weight) {
        return startX + (endX - startX) * weight;
    }

    float lerpY(float weight) {
        return startY + (endY - startY) * weight;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawLine(startX, startY, endX, endY, axisPaint);
        int i;
        float x;
        float y;
        // Spokes are segmentCount lines from the midpoint, each half the axis length, evenly
        // spaced and starting at sweepAngle.
        if (segmentCount != 0) {
            x = lerpX(0.5f);
            y = lerpY(0.5f);
            float deltaX = endX - startX;
            float deltaY = endY - startY;

            double angle = sweepAngle();
            double radius = Math.sqrt(deltaX * deltaX + deltaY * deltaY) / 2.0;
            double step = (360.0 / segmentCount);
            step = Math.toRadians(step);

            for (i = 0; i < segmentCount; ++i) {
                double x1 = angle + step * i;
                float ex = x + (float) (radius * Math.cos(x1));
                float ey = y + (float) (radius * Math.sin(x1));
                canvas.drawLine(x, y, ex, ey, spokePaint);
            }
        }
        // The selection is drawn once per matrix. Each concat stacks on the previous one, so copy
        // i uses the product of matrices 0 to i, and restore undoes them all.
        synchronized (getView()) {
            if (matrices != null) {
                if (editor.getSelected() == null) {
                    return;
                }
                canvas.save();
                for (i = 0; i < matrices.length; ++i) {
                    canvas.concat(matrices[i]);
                    editor.getSelected().draw(canvas, 65792);
                }
                canvas.restore();
                return;
            }
        }
    }

    @Override
    public void onParentSet(SceneNode parent) {
        super.onParentSet(parent);
        createHandleGroup();
        firstChild.addChildAt(0, handleGroup);
    }

    @Override
    public void onParentCleared(SceneNode parent) {
        firstChild.remove(handleGroup);
    }

    @Override
    public String getPath() {
        // The output looks like "s0.0 0.0f200.0 200.0a180.0".
        StringBuilder builder = new StringBuilder();
        builder.append("s" + startX );
        builder.append(" ");
        builder.append(startY);
        builder.append("f");
        builder.append(endX);
        builder.append(" ");
        builder.append(endY);
        builder.append("a");
        builder.append(angle);
        return builder.toString();

    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_spin_mirror;
    }

    @Override
    public void setPath(String path) {
        // Tokens missing from the string leave their fields unchanged; the preview and the handles
        // are then rebuilt from the new values.
        PathParser reader = new PathParser("sfa");
        reader.parse(path, new MirrorParamReader(this));
        computeMatrices();
        updateHandles();
    }

    @Override
    public String getTypeName() {
        return "SM";
    }

    @Override
    public int getKind() {
        return 3;
    }
}
