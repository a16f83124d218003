/*
 * An editing tool that builds a looping stitch curve from a base radius, a rolling loop radius, a
 * pen offset, an angular step in degrees and a count of full turns. Child controls change these
 * fields and then call updateHandles and rebuildPath. rebuildPath fills the stitch path from the
 * formula about the origin, builds guide lines for the two circles and the pen arm, and applies
 * the rotate/scale/translate matrix. getPath writes the parameters as tagged text, and setPath
 * parses them back and rebuilds the matrix, the path and the handles. A row of buttons is built
 * each time the node gets a parent and is removed when the parent is cleared.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.LinePath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.scene.control.RotaryControl;
import com.selvitro.tat.touchembroideryfree.scene.control.SmallButton;

public class EpicycloidScene extends ToolBase implements IconResourced, PathParser.PathHost {
    private Matrix transform;

    @Override
    public int getIconResId() {
        return R.drawable.ic_circlelarge;
    }
    /**
     * Base circle radius, set by randomizeRadius to a value from 50 up to but not including 350.
     */
    double radius;
    /**
     * Radius of the rolling circle; rebuildPath divides by it to get the inner frequency (radius +
     * loopRadius) / loopRadius.
     */
    double loopRadius;
    /**
     * Extra distance of the pen beyond the rolling circle's radius.
     */
    double offset = 0.0;
    /**
     * Angular step between traced points, in degrees.
     */
    double degreeStep = 10;
    /**
     * Number of full 2π turns that rebuildPath traces.
     */
    double rotations = 50;
    double scale = 1.0;
    /**
     * Rotation in degrees that updateMatrix applies before scaling.
     */
    double angle = 0.0;
    /**
     * Guide-line endpoints from LineBuilder, passed to drawLines in onDraw.
     */
    private float[] pathPoints;
    float[] extraLines = null;
    /**
     * Set by the sliders: 4 by RotationSlider and 5 by DegreeStepSlider.
     */
    int mode = 0;
    final Paint pathPaint = new Paint();
    private final Paint extraPaint;
    TaggedPath stitches;
    final Paint stitchPaint;
    /**
     * The rotary control for the turn count; flareHandle below changes degreeStep.
     */
    private RotaryControl sweepHandle;
    private RotaryControl flareHandle;
    private IconTextButton clearHandle;
    private IconTextButton doneHandle;
    private IconTextButton locationHandle;
    private IconTextButton radiusHandle;
    private IconTextButton pitchHandle;
    private IconTextButton offsetHandle;
    private SceneNode handleLayer;

    /**
     * randomizeRadius must run before createHandles, because radiusHandle is built at the current
     * radius. The handles must exist before updateHandles, which uses sweepHandle and flareHandle
     * without null checks. updateMatrix runs before rebuildPath so the first path is already
     * transformed.
     */
    private EpicycloidScene(ToolController toolcontroller) {
        super(toolcontroller);
        pathPaint.setColor(Color.GREEN);
        pathPaint.setStrokeWidth(10F);
        pathPaint.setAlpha(136);
        extraPaint = new Paint();
        extraPaint.setColor(Color.RED);
        extraPaint.setStrokeWidth(10F);
        randomizeRadius();
        stitches = new TaggedPath();
        stitchPaint = createPaint();
        createHandles();
        addHandles();
        updateHandles();
        updateMatrix();
        rebuildPath();
    }

    private void addHandles() {
        addChild(locationHandle);
        addChild(radiusHandle);
        addChild(pitchHandle);
        addChild(sweepHandle);
        addChild(offsetHandle);
        addChild(flareHandle);
    }

    /**
     * Builds a new row on each call, holding the clear button, the done button and a nudge
     * control.
     */
    private void addLayers() {
        handleLayer = new SmallButton(getView(), toViewX(0.5D), toViewScale(3.5F));
        handleLayer.addChild(clearHandle);
        handleLayer.addChild(doneHandle);
        ParamNudgeTool paramnudgetool = new ParamNudgeTool(this, getView(), 0.0D, 0.0D, toViewScale(3F), 0.0D);
        handleLayer.addChild(paramnudgetool);
    }

    private void createHandles() {
        clearHandle = new ResetTool(this, getView(), R.drawable.ic_clear);
        doneHandle = new ToggleCurveTool(this, getView(), R.drawable.ic_done);
        locationHandle = new RandomColorTool(this, getView(), R.drawable.ic_location_fixed, 0, 0);
        radiusHandle = new RadiusMajorTool(this, getView(), (float) radius, 0.0F, R.drawable.ic_location_not_fixed);
        pitchHandle = new RadiusMinorTool(this, getView(), R.drawable.ic_location_not_fixed);
        offsetHandle = new OffsetTool(this, getView(), R.drawable.ic_location_not_fixed);
        sweepHandle = new RotationSlider(this, getView(), R.drawable.ic_sweep, 0, 2);
        flareHandle = new DegreeStepSlider(this, getView(), R.drawable.ic_flare, 0, 4);
    }

    /**
     * Points are added while angle < 2π·rotations. With degreeStep 10 and rotations 50, that is
     * about 2π·50 / (π/18) = 1800 points.
     */
    final void rebuildPath() {
        stitches.reset();
        double angle = 0.0;
        double radian_degree_step = Math.toRadians(degreeStep);
        double rotations = (2 * Math.PI) * this.rotations;
        // Trace a circle of loopRadius rolling around a circle of radius, pen at loopRadius + offset
        while (angle < rotations) {
            // At angle 0 this gives x = radius − offset and y = 0; for example, radius 200 and
            // offset 0 put the first point at (200, 0).
            double x = (radius + loopRadius) * Math.cos(angle) - (loopRadius + offset)
                    * Math.cos(((radius + loopRadius) / loopRadius) * angle);
            double y = (radius + loopRadius) * Math.sin(angle) - (loopRadius + offset)
                    * Math.sin(((radius + loopRadius) / loopRadius) * angle);
            stitches.addPoint((float) x, (float) y);
            angle += radian_degree_step;
        }
        LineBuilder linebuilder = new LineBuilder();
        LinePath line_path = new LinePath(linebuilder);
        // The guide geometry uses absolute left and top. The stitch points are built about the
        // origin and are placed only by transform.
        line_path.addArc(getLeft() - radius, getTop() - radius, radius, 50);
        line_path.addArc(getLeft() + radius, getTop() - loopRadius, loopRadius, 50);
        line_path.addLine(getLeft() + radius + loopRadius,
                getTop() + loopRadius,
                getLeft() + radius + loopRadius, getTop() + loopRadius
                        + offset);
        pathPoints = linebuilder.toArray();
        // transform is created by updateMatrix, which the constructor calls before this method.
        if (transform != null)
            stitches.transform(transform);
    }

    final void randomizeRadius() {
        radius = (float) (Math.random() * 300D) + 50F;
        loopRadius = 100;
    }

    /**
     * The null checks let this run while some handles are unset, but sweepHandle and flareHandle
     * are used directly, so both must already exist.
     */
    final void updateHandles() {
        float lf = getLeft();
        float tp = getTop();
        if (locationHandle != null)
            locationHandle.moveTo(lf, tp);
        if (radiusHandle != null)
            radiusHandle.moveToExact(lf + radius, tp);
        if (pitchHandle != null)
            pitchHandle.moveToExact(lf + radius + (loopRadius + loopRadius), tp);
        if (offsetHandle != null) {
            // offsetHandle sits under the rolling circle's centre, lower by loopRadius + offset.
            offsetHandle.moveToExact(lf + radius + loopRadius,
                    (double) tp + loopRadius + offset);
        }
        sweepHandle.placeAtCell(-2, 2);
        sweepHandle.translateBy(lf, tp);
        flareHandle.placeAtCell(-2, -2);
        flareHandle.translateBy(lf, tp);
    }

    /**
     * Post operations apply in call order: rotate, then scale, then move to left/top. A new Matrix
     * on each call drops the earlier transform.
     */
    final void updateMatrix() {
        transform = new Matrix();
        transform.postRotate((float) angle);
        transform.postScale((float) scale, (float) scale);
        transform.postTranslate(getLeft(), getTop());
    }

    public static EpicycloidScene create(ToolController layoutproperties) {
        return new EpicycloidScene(layoutproperties);
    }

    @Override
    public void onDraw(Canvas canvas) {
        DesignObject.drawStitchLines(canvas, stitches, stitchPaint);
        if (pathPoints != null)
            canvas.drawLines(pathPoints, pathPaint);
        if (extraLines != null)
            canvas.drawLines(extraLines, extraPaint);
    }

    @Override
    public void onParentCleared(SceneNode scenenode) {
        // Removes the row that the last onParentSet inserted.
        firstChild.remove(handleLayer);
    }

    @Override
    public void onParentSet(SceneNode scenenode) {
        super.onParentSet(scenenode);
        // A fresh row is built on each attach and inserted at index 0 of firstChild.
        addLayers();
        firstChild.addChildAt(0, handleLayer);
    }

    @Override
    public String getPath() {
        // The tags T, t, R, r, l, c and p match the letters given to PathParser in setPath. l
        // carries a space-separated pair and p a triple, as in T50.0t10.0R1.0r0.0l… c… p200.0
        // 100.0 0.0.
        return "T" + rotations + "t" + degreeStep + "R" + scale + "r" + angle + "l" + getLeft()
                + " " + getTop() + "c" + stitchPaint.getColor() + "p" + radius + " " + loopRadius
                + " " + offset;
    }

    @Override
    public void setPath(String s) {
        (new PathParser("traclp")).parse(s, new ParamValueSetter(this));
        // After parsing, the matrix is rebuilt first, so rebuildPath transforms the points with
        // the parsed angle, scale and position.
        updateMatrix();
        rebuildPath();
        updateHandles();
    }

    @Override
    public String getTypeName() {
        return "CcW";
    }
}
