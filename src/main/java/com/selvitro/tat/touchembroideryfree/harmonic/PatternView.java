/*
 * Keeps a list of Pendulum stitches, sums them point by point into a TaggedPath, and draws that
 * path through a PathWidget child. Tool buttons and one handle per stitch edit the list or the
 * length, step, scale and rotation fields. After a change to scale, rotation or position, callers
 * run updateMatrix and then resamplePath. When the list itself changes they also run
 * rebuildHandles. getPath and setPath turn the same state into a token string and back through
 * PatternParser.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.path.curve.Curve;
import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.pintograph.PathWidget;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolBase;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.scene.control.RotaryControl;
import com.selvitro.tat.touchembroideryfree.scene.control.SmallButton;

import java.util.ArrayList;
import java.util.Random;

public class PatternView extends ToolBase implements IconResourced, PathParser.PathHost {

    /**
     * One generator shared by every instance, used only by randomRange.
     */
    private static final Random random = new Random();
    private RotaryControl sweepTool;
    private IconTextButton ovalTool;
    private IconTextButton circleTool;
    private IconTextButton yWaveTool;
    private IconTextButton xWaveTool;
    private IconTextButton polygonTool;
    private IconTextButton spiralTool;
    private IconTextButton rotateTool;
    private IconTextButton scaleTool;
    /**
     * Endpoints of the rotation guide, four floats per segment as Canvas.drawLines expects;
     * RotateTool sets it while dragging and clears it on release, and onDraw skips it when null.
     */
    float[] lines;
    private SceneNode toolGroup;
    private IconTextButton locationTool;
    private IconTextButton clearTool;
    private IconTextButton doneTool;
    private IconTextButton randomTool;
    private RotaryControl flareTool;
    /**
     * Summed term by term in resamplePath; any change to this list needs resamplePath and
     * rebuildHandles so the path and handles match it.
     */
    final ArrayList<Pendulum> stitches = new ArrayList<>();
    /**
     * length is where sampling of t stops, and step sets the spacing as step / 200; see
     * resamplePath.
     */
    float length = 10, step = 4;
    float scale = 1.0f;

    float rotation = 0;
    /**
     * Replaced, not reset, by updateMatrix; resamplePath applies it to every freshly sampled
     * point.
     */
    private Matrix matrix4 = new Matrix();
    private final ArrayList<Harmonograph> stitchHandles = new ArrayList<>();
    private final Paint linePaint = new Paint();
    final Paint paint;
    /**
     * Refilled in place by resamplePath, so the PathWidget built in the constructor keeps drawing
     * current data; once DoneTool sets it to null, resamplePath does nothing.
     */
    TaggedPath drawer;

    /**
     * createTools must run before addBaseTools and rebuildHandles, which use the tool fields.
     * updateMatrix must run before resamplePath, which applies the matrix.
     */
    private PatternView(ToolController controller) {
        super(controller);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(10);
        paint = createPaint();
        drawer = new TaggedPath();
        createTools();
        // The starting pair uses types 65743 and 131407, which rebuildHandles shows as the x-wave
        // and y-wave handles; applyAllParams then randomizes both.
        stitches.add(new Pendulum(65743));
        stitches.add(new Pendulum(131407));
        applyAllParams();
        updateMatrix();
        resamplePath();
        addChild(new PathWidget(getView(), drawer, paint));
        addBaseTools();
        rebuildHandles();
        invalidate();
    }

    /**
     * Each addChildAt(0) inserts at the front, so these end up in reverse of this order, with
     * scaleTool first.
     */
    private void addBaseTools() {
        addChildAt(0, locationTool);
        addChildAt(0, flareTool);
        addChildAt(0, sweepTool);
        addChildAt(0, rotateTool);
        addChildAt(0, scaleTool);
    }

    /**
     * Every handle's hold is ended with time -1 (a cancel).
     */
    final void stopHandles() {
        for (Harmonograph stitchHandle : stitchHandles)
            stitchHandle.endHold(-1);
    }

    /**
     * Builds a fresh group on each call, at view x 0.5 with size toViewScale(3.5), holding the
     * nine tool buttons; onParentSet calls it on every attach.
     */
    private void createToolGroup() {
        float buttonSize = 3.5f;
        toolGroup = new SmallButton(getView(), toViewX(0.5), toViewScale(buttonSize));
        toolGroup.addChild(clearTool);
        toolGroup.addChild(doneTool);
        toolGroup.addChild(randomTool);
        toolGroup.addChild(circleTool);
        toolGroup.addChild(ovalTool);
        toolGroup.addChild(xWaveTool);
        toolGroup.addChild(yWaveTool);
        toolGroup.addChild(polygonTool);
        toolGroup.addChild(spiralTool);
    }

    private void createTools() {
        clearTool = new ClearTool(this, getView(), R.drawable.ic_clear);
        doneTool = new DoneTool(this, getView(), R.drawable.ic_done);
        randomTool = new RandomTool(this, getView(), R.drawable.ic_random);
        ovalTool = new OvalTool(this, getView(), R.drawable.ic_oval);
        circleTool = new CircleTool(this, getView(), R.drawable.ic_circle);
        yWaveTool = new YWaveTool(this, getView(), R.drawable.ic_ywave);
        xWaveTool = new XWaveTool(this, getView(), R.drawable.ic_xwave);
        polygonTool = new PolygonTool(this, getView(), R.drawable.ic_polygon);
        spiralTool = new AddPendulumButton(this, getView(), R.drawable.ic_spiral);
        locationTool = new DragButton(this, getView(), R.drawable.ic_location_fixed, 0, 0);
        sweepTool = new RotationsWheel(this, getView(), R.drawable.ic_sweep, 0, 2);
        flareTool = new DegreeStepWheel(this, getView(), R.drawable.ic_flare, 0, 4);
        rotateTool = new RotateTool(this, getView(), R.drawable.ic_rotateleft, 0, 6);
        scaleTool = new ScaleTool(this, getView(), 0, 8);

    }

    /**
     * Drops every current handle from the scene, then makes one Harmonograph per stitch in list
     * order. Handle k sits at toViewScale(k + 2), so the first three land at 2, 3 and 4. Any type
     * not matched below, such as 33271, gets the circle icon.
     */
    final void rebuildHandles() {
        removeAll(stitchHandles);
        stitchHandles.clear();
        int i = 2;
        Harmonograph h;
        for (Pendulum s : stitches) {
            // pick the handle icon by the stitch type
            switch (s.getType()) {
                case 65743:
                    h = new Harmonograph(getView(), this, s, toViewScale(i++), 0, R.drawable.ic_xwave);
                    break;
                case 131407:
                    h = new Harmonograph(getView(), this, s, toViewScale(i++), 0, R.drawable.ic_ywave);
                    break;
                case 16819:
                    h = new Harmonograph(getView(), this, s, toViewScale(i++), 0, R.drawable.ic_polygon);
                    break;
                case 503:
                    h = new Harmonograph(getView(), this, s, toViewScale(i++), 0, R.drawable.ic_oval);
                    break;
                case 511:
                    h = new Harmonograph(getView(), this, s, toViewScale(i++), 0, R.drawable.ic_spiral);
                    break;
                default:
                    h = new Harmonograph(getView(), this, s, toViewScale(i++), 0, R.drawable.ic_circle);
                    break;
            }
            addChildAt(0, h);
            stitchHandles.add(h);
        }
    }

    /**
     * Rotation is applied first, about the pattern origin, then the uniform scale, then the move
     * to the view's left and top. For example, rotation 90 and scale 2 send (1, 0) to (0, 2)
     * before the offset is added.
     */
    final void updateMatrix() {
        matrix4 = new Matrix();
        matrix4.postRotate(rotation);
        matrix4.postScale(scale, scale);
        matrix4.postTranslate(getLeft(), getTop());
    }

    final void applyAllParams() {
        for (Pendulum s : stitches)
            randomizeStitch(s);
    }

    public static PatternView create(ToolController controller) {
        return new PatternView(controller);
    }

    // each flag bit of the stitch decides whether that parameter gets a random value
    Pendulum randomizeStitch(Pendulum p) {
        // Unflagged parameters get fixed values: 1 for the frequencies and amplitude1, 0 for drag,
        // the phases and sides. All eight setters run on every call, so re-randomizing overwrites
        // each of them.
        p.setFrequency1(p.hasParam(128) ? randomRange(50,200) : 1);
        p.setFrequency2(p.hasParam(256) ? randomRange(50,200) : 1);
        p.setFrequency3(p.hasParam(64) ? randomRange(0.1f,5) : 1);
        p.setDrag(p.hasParam(8) ? randomRange(-0.01f,0.1f) : 0);
        p.setPhase1(p.hasParam(4) ? randomRange(0,1f) : 0);
        p.setPhase2(p.hasParam(32) ? randomRange(0,360f) : 0);
        p.setAmplitude1(p.hasParam(16) ? randomRange(0,10f) : 1);
        // The cast truncates: a draw of 0.5 gives 3 + 3.5 = 6.5, so 6 sides.
        p.setSides(p.hasParam(16384) ? (int)randomRange(3,10) : 0);
        return p;
    }

    /**
     * Maps nextFloat's range of 0 up to 1 linearly onto min to max; with 50 and 200, a draw of 0.2
     * gives 80.
     */
    private float randomRange(float min, float max) {
        return random.nextFloat() * (max - min) + min;
    }

    /**
     * Samples t from 0 up to, but not including, length in steps of step / 200, summing valueAt(0,
     * t) into x and valueAt(1, t) into y over every stitch. With length 10 and step 4 the points
     * are 0.02 apart, about 500 in all. With no stitches, each point is (0, 0), which the matrix
     * moves to the view's left and top.
     */
    public void resamplePath() {
        if (drawer == null) return;
        drawer.reset();
        double deltaX = step / 200f;
        // A zero or negative step would never advance t; with the 0.001 floor, length 10 costs
        // 10000 points.
        if (deltaX <= 0) deltaX = 0.001f;
        for (double t = 0; t < length; t += deltaX) {
            double x = 0, y = 0;
            for (Curve s : stitches) {
                x += s.valueAt(0, t);
                y += s.valueAt(1, t);
            }
            drawer.addPoint((float) x, (float) y);
        }
        // The path is built in pattern space and only then mapped, so updateMatrix must already
        // reflect the current rotation, scale and position.
        drawer.transform(matrix4);
    }

    /**
     * Resamples and rebuilds handles even when the pendulum was not in the list.
     */
    public void removeStitch(Pendulum pendulum) {
        stitches.remove(pendulum);
        resamplePath();
        rebuildHandles();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // lines is non-null only during a RotateTool drag, and is drawn in red, 10 wide.
        if (lines != null) {
            canvas.drawLines(lines, linePaint);
        }
    }

    /**
     * The tool group sits under firstChild, not under this node, so it is added and removed by hand.
     */
    @Override
    public void onParentSet(SceneNode newParent) {
        super.onParentSet(newParent);
        createToolGroup();
        firstChild.addChildAt(0, toolGroup);
    }

    @Override
    public void onParentCleared(SceneNode oldParent) {
        firstChild.remove(toolGroup);
    }

    /**
     * Writes T length, t step, R scale, r rotation, l left and top, c colour, then one s token per
     * stitch with eleven space-separated values. PatternParser reads these letters back. The nine
     * doubles must stay in the order it passes them to the Pendulum constructor, followed by type
     * and sides.
     */
    @Override
    public String getPath() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('T');
        stringBuilder.append(length);
        stringBuilder.append('t');
        stringBuilder.append(step);
        stringBuilder.append('R');
        stringBuilder.append(scale);
        stringBuilder.append('r');
        stringBuilder.append(rotation);
        stringBuilder.append('l');
        stringBuilder.append(getLeft());
        stringBuilder.append(' ');
        stringBuilder.append(getTop());
        stringBuilder.append('c');
        stringBuilder.append(paint.getColor());
        for (Pendulum s : stitches) {
            stringBuilder.append('s');
            stringBuilder.append(s.getAmplitude2());
            stringBuilder.append(' ');
            stringBuilder.append(s.getAmplitude3());
            stringBuilder.append(' ');
            stringBuilder.append(s.getPhase2());
            stringBuilder.append(' ');
            stringBuilder.append(s.getFrequency1());
            stringBuilder.append(' ');
            stringBuilder.append(s.getPhase1());
            stringBuilder.append(' ');
            stringBuilder.append(s.getFrequency2());
            stringBuilder.append(' ');
            stringBuilder.append(s.getFrequency3());
            stringBuilder.append(' ');
            stringBuilder.append(s.getAmplitude1());
            stringBuilder.append(' ');
            stringBuilder.append(s.getDrag());
            stringBuilder.append(' ');
            stringBuilder.append(s.getType());
            stringBuilder.append(' ');
            stringBuilder.append(s.getSides());
        }
        return stringBuilder.toString();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_texture;
    }

    @Override
    public void setPath(String pathData) {
        PathParser pathParser = new PathParser("tracls");
        double[] vals = new double[9];
        // Clearing first makes the parsed s tokens replace the stitches instead of adding to them;
        // a string with no s tokens leaves the list empty.
        stitches.clear();
        pathParser.parse(pathData, new PatternParser(this, vals));
        // The matrix is rebuilt before resamplePath, and handles are rebuilt for the parsed stitches.
        updateMatrix();
        resamplePath();
        rebuildHandles();
    }

    @Override
    public String getTypeName() {
        return "HgW";
    }
}
