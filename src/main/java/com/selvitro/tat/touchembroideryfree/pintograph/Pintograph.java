/*
 * Models a two-disc drawing tool. Two discs, centered spacing pixels apart, turn at rates
 * startAngle and endAngle. A pen point is placed along an arm from the midpoint of their rim
 * points, and the resulting pen points form the stitch path. Handle widgets edit the
 * package-private fields and then call updatePath, updateWidgetPositions and, when the origin
 * moves, updateMatrix. The path is computed in local coordinates and mapped into view space by a
 * rotate, scale and translate matrix, while guide lines and handles are placed in view space
 * straight from the origin.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.LinePath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.control.DotControl;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.scene.control.RotaryControl;
import com.selvitro.tat.touchembroideryfree.scene.control.SmallButton;

import java.util.Random;

public class Pintograph extends ToolBase implements IconResourced {
    private IconTextButton clearWidget;
    private IconTextButton doneWidget;
    private IconTextButton randomWidget;
    private IconTextButton positionWidget;
    private IconTextButton innerRadiusWidget;
    private IconTextButton outerRadiusWidget;
    private RotaryControl sweepWidget;
    private RotaryControl flareWidget;
    private IconTextButton spinHandle;
    private IconTextButton startHandle;
    private DotControl startAngleWidget;
    private DotControl endAngleWidget;
    private IconTextButton midHandle;
    private IconTextButton endHandle;
    /**
     * Flat list of x0, y0, x1, y1 segments for Canvas.drawLines, built from the guide shapes by
     * updatePath.
     */
    private float[] lines;
    float innerRadius;
    float outerRadius;
    private Matrix matrix3;
    private SceneNode group;
    private IconTextButton clearHandle;
    /**
     * startAngle and endAngle are turn-rate multipliers applied to the shared drive angle, not
     * angles. Opposite signs make the discs turn opposite ways.
     */
    float startAngle = 1.0F;
    float endAngle = -1.0F;
    float spacing = 1000.0F;
    float armLength = 1000.0F;
    /**
     * Scales how far the arm stretches as the rim points draw together; at the default 0 the arm
     * keeps a fixed length.
     */
    float phase = 0.0F;
    float armAngle = 90.0F;
    /**
     * Drive angle step in degrees. With turns at 50, the loop spans 18000 degrees and produces
     * 1800 points.
     */
    float angleStep = 10.0F;
    float turns = 50.0F;
    private float scale = 1.0F;
    private float rotation = 0.0F;
    /**
     * Set by the angle dots during a drag and cleared when the finger lifts; null hides the red
     * drag line.
     */
    float[] dragLine = null;
    private final Paint linePaint = new Paint();
    final Paint dragPaint;
    private final Paint strokePaint;
    TaggedPath path;

    private Pintograph(ToolController toolController) {
        super(toolController);
        this.linePaint.setColor(Color.GREEN);
        this.linePaint.setStrokeWidth(10.0F);
        this.linePaint.setAlpha(136);
        this.dragPaint = new Paint();
        this.dragPaint.setColor(Color.RED);
        this.dragPaint.setStrokeWidth(10.0F);
        this.strokePaint = createPaint();
        // randomize must run before the first updatePath, and the widgets must exist before
        // updateWidgetPositions moves them. updateMatrix comes before updatePath so the first path
        // is already mapped into view space.
        this.randomize();
        this.path = new TaggedPath();
        this.createWidgets();
        this.addWidgets();
        this.updateWidgetPositions();
        this.updateMatrix();
        this.updatePath();
    }

    private void addWidgets() {
        this.addChild(this.positionWidget);
        this.addChild(this.innerRadiusWidget);
        this.addChild(this.outerRadiusWidget);
        this.addChild(this.startAngleWidget);
        this.addChild(this.endAngleWidget);
        this.addChild(this.sweepWidget);
        this.addChild(this.flareWidget);
        this.addChild(this.startHandle);
        this.addChild(this.midHandle);
        this.addChild(this.spinHandle);
        this.addChild(this.endHandle);
    }

    private void createGroup() {
        // The three buttons become children of one node so the whole group can be inserted and
        // removed together.
        this.group = new SmallButton(this.getView(), this.toViewX(0.5D), this.toViewScale(3.5F));
        this.group.addChild(this.clearWidget);
        this.group.addChild(this.doneWidget);
        this.group.addChild(this.randomWidget);
    }

    private void createWidgets() {
        this.clearWidget = new DismissTouch(this, this.getView(), R.drawable.ic_clear);
        this.doneWidget = new ClearTouch(this, this.getView(), R.drawable.ic_done);
        this.randomWidget = new ResetTouch(this, this.getView(), R.drawable.ic_random);
        this.positionWidget = new PositionWidget(this, this.getView(), R.drawable.ic_location_fixed, 0, 0);
        this.innerRadiusWidget = new InnerRadiusWidget(this, this.getView(), R.drawable.ic_location_not_fixed);
        this.outerRadiusWidget = new OuterRadiusWidget(this, this.getView(), R.drawable.ic_location_not_fixed);
        this.startAngleWidget = new StartAngleWidget(this, 0.0F, 0.0F, this.getView());
        this.endAngleWidget = new EndAngleWidget(this, 0.0F, 0.0F, this.getView());
        this.startHandle = new ArmAngleTouch(this, this.getView(), R.drawable.ic_location_fixed);
        this.midHandle = new ArmSnapTouch(this, this.getView(), R.drawable.ic_location_fixed);
        this.endHandle = new ArmLengthTouch(this, this.getView(), R.drawable.ic_location_not_fixed);
        this.spinHandle = new WheelDistanceTouch(this, this.getView(), R.drawable.ic_location_fixed);
        this.sweepWidget = new RotationStepper(this, this.getView(), R.drawable.ic_sweep);
        this.flareWidget = new DegreeStepper(this, this.getView(), R.drawable.ic_flare);
    }

    final void updatePath() {
        this.path.reset();

        // Trace the pen point of two arms joined to two turning discs
        int lineBuilder = 0;
        // The counter is cut to an int after each float step, so the drive angle advances in whole
        // degrees.
        for(int pathCount = (int)(this.turns * 360.0F); lineBuilder < pathCount; lineBuilder = (int)((float)lineBuilder + this.angleStep)) {
            float angle = (float)Math.toRadians(lineBuilder);
            double startAngle = (double)(angle * this.startAngle);
            // Each disc's rim point turns at the drive angle times its own rate; with rates 1 and
            // -1 they turn at the same speed in opposite directions.
            double endAngle = (double)(angle * this.endAngle);
            double cx0 = (double)this.innerRadius * Math.cos(startAngle);
            double cy0 = (double)this.innerRadius * Math.sin(startAngle);
            double cx1 = (double)this.outerRadius * Math.cos(endAngle);
            double cy1 = (double)this.outerRadius * Math.sin(endAngle);
            // Measured before the second disc is shifted right by spacing, as if both discs shared
            // a center. It ranges from 0 up to innerRadius + outerRadius.
            double distance = GeometryUtils.distance(cx0, cy0, cx1, cy1);
            cx1 += (double)this.spacing;
            // With phase p, the arm is armLength * (1 + p * (1 - d / (inner + outer))). It is
            // fully stretched when the rim points coincide and equals plain armLength when they
            // are farthest apart.
            double diameter = (double)this.armLength + (double)(this.armLength * this.phase) * (1.0D - distance / (double)(this.innerRadius + this.outerRadius));
            double direction = GeometryUtils.angleBetween(cx0, cy0, cx1, cy1);
            direction += (double)this.armAngle;
            // The pen sits diameter away from the rim points' midpoint, turned armAngle degrees
            // from the line between them. At drive angle 0 with inner 100, outer 150 and spacing
            // 400, the rim points are (100, 0) and (550, 0), so the midpoint is (325, 0).
            double px = (cx0 + cx1) / 2.0D + diameter * Math.cos(Math.toRadians(direction));
            double py = (cy0 + cy1) / 2.0D + diameter * Math.sin(Math.toRadians(direction));
            this.path.addPoint((float)px, (float)py);
        }

        // Guide lines: both discs, the base line and the arm
        LineBuilder builder = new LineBuilder();
        // Guides are built in view coordinates from the origin and do not pass through matrix3, so
        // rotation and scale do not affect them.
        builder.setResolution(50);
        LinePath linePath = new LinePath(builder);
        float cx = this.getOriginX();
        float cy = this.getOriginY();
        linePath.addOval((double)(cx - this.innerRadius), (double)(cy - this.innerRadius), (double)(cx + this.innerRadius), (double)(cy + this.innerRadius), 0.0D, 0);
        linePath.addOval((double)(cx + this.spacing - this.outerRadius), (double)(cy - this.outerRadius), (double)(cx + this.spacing + this.outerRadius), (double)(cy + this.outerRadius), 0.0D, 0);
        linePath.addLine((double)cx, (double)cy, (double)(cx + this.spacing), (double)cy);
        double length = (double)this.armLength;
        // The guide arm starts at the midpoint of the base line, giving a fixed picture of the arm
        // rather than any traced step.
        double tipX = (double)(cx + this.spacing / 2.0F) + Math.cos(Math.toRadians((double) armAngle)) * length;
        double tipY = (double)cy + Math.sin(Math.toRadians((double) armAngle)) * length;
        linePath.addLine((double)(this.spacing / 2.0F + cx), (double) cy, tipX, tipY);
        this.lines = builder.toLines();
        // Skipped while no matrix exists, which leaves the points in local coordinates.
        if (this.matrix3 != null) {
            this.path.transform(this.matrix3);
        }

    }

    /**
     * Picks radii in [50, 250), arm length in [100, 300), spacing in [100, 600), startAngle in [0,
     * 2) and endAngle in (-2, 0]. It rebuilds nothing, so callers must update the path and handles
     * afterwards.
     */
    final void randomize() {
        Random random = new Random();
        this.innerRadius = 50.0F + (float)(random.nextDouble() * 200.0D);
        this.outerRadius = 50.0F + (float)(random.nextDouble() * 200.0D);
        this.armLength = 100.0F + (float)(random.nextDouble() * 200.0D);
        this.spacing = 100.0F + (float)(random.nextDouble() * 500.0D);
        this.startAngle = (float)(random.nextDouble() * 2.0D);
        this.endAngle = (float)(random.nextDouble() * -2.0D);
    }

    final void updateWidgetPositions() {
        float cx = this.getOriginX();
        float cy = this.getOriginY();
        this.positionWidget.moveTo(cx, cy);
        this.innerRadiusWidget.moveTo(cx, cy + this.innerRadius);
        this.outerRadiusWidget.moveTo(cx + this.spacing, cy + this.outerRadius);
        double cosAngle = Math.cos(Math.toRadians((double) armAngle));
        double sinAngle = Math.sin(Math.toRadians((double) armAngle));
        double startHandleDist = (double)this.armLength;
        // The three arm handles sit in a row along the arm direction from the base midpoint: at
        // armLength, then 2 and 4 view units beyond it.
        this.startHandle.moveToExact((double)cx + cosAngle * startHandleDist + (double)(this.spacing / 2.0F), (double)cy + sinAngle * startHandleDist);
        startHandleDist += this.toViewScale(2.0F);
        this.midHandle.moveToExact((double)cx + cosAngle * startHandleDist + (double)(this.spacing / 2.0F), (double)cy + sinAngle * startHandleDist);
        startHandleDist += this.toViewScale(2.0F);
        this.endHandle.moveToExact((double)cx + cosAngle * startHandleDist + (double)(this.spacing / 2.0F), (double)cy + sinAngle * startHandleDist);
        double startAngleRadius = this.toViewScale(5.0F);
        // The rate is read as a fraction of a full turn. For example, startAngle 0.25 puts its dot
        // a quarter turn around the first center, 5 view units out.
        double startAngleX = startAngleRadius * Math.cos((double)this.startAngle * (2 * Math.PI));
        startAngleRadius = this.toViewScale(5.0F);
        double startAngleY = startAngleRadius * Math.sin((double)this.startAngle * (2 * Math.PI));
        this.startAngleWidget.moveToExact((double)cx + startAngleX, (double)cy + startAngleY);
        double endAngleRadius = this.toViewScale(5.0F);
        double endAngleX = endAngleRadius * Math.cos((double)this.endAngle * (2 * Math.PI));
        endAngleRadius = this.toViewScale(5.0F);
        double endAngleY = endAngleRadius * Math.sin((double)this.endAngle * (2 * Math.PI));
        // The end-rate dot circles the second disc's center at cx + spacing, with the same 5-unit
        // radius.
        this.endAngleWidget.moveToExact((double)(cx + this.spacing) + endAngleX, (double)cy + endAngleY);
        this.spinHandle.moveTo(cx + this.spacing, cy);
        // Both steppers are placed at a cell offset and then shifted by the origin, so they follow
        // the tool when it moves.
        this.sweepWidget.placeAtCell(-2, 2);
        this.sweepWidget.translateBy(cx, cy);
        this.flareWidget.placeAtCell(-2, -2);
        this.flareWidget.translateBy(cx, cy);
    }

    final void updateMatrix() {
        // Builds a fresh matrix on each call. Post-concatenation applies rotation, then uniform
        // scale, both about local (0, 0), then the move to the origin. Must run again after the
        // origin, scale or rotation changes, and before updatePath.
        this.matrix3 = new Matrix();
        this.matrix3.postRotate(this.rotation);
        this.matrix3.postScale(this.scale, this.scale);
        this.matrix3.postTranslate(this.getOriginX(), this.getOriginY());
    }

    public static Pintograph create(ToolController toolController) {
        return new Pintograph(toolController);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draw order puts the stitches under the translucent green guides, with the red drag line
        // on top.
        DesignObject.drawStitchLines(canvas, this.path, this.strokePaint);
        if (this.lines != null) {
            canvas.drawLines(this.lines, this.linePaint);
        }

        if (this.dragLine != null) {
            canvas.drawLines(this.dragLine, this.dragPaint);
        }

    }

    @Override
    public void onParentSet(SceneNode parent) {
        super.onParentSet(parent);
        this.createGroup();
        // The group is rebuilt on each attach and inserted at index 0 of firstChild.
        // onParentCleared removes that same instance.
        this.firstChild.addChildAt(0, this.group);
    }

    @Override
    public void onParentCleared(SceneNode parent) {
        this.firstChild.remove(this.group);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_circle;
    }

    @Override
    public String getTypeName() {
        return "PgW";
    }
}
