/*
 * Draws a string-rewriting fractal as a movable scene tool. setPath parses a command string into
 * an axiom, a lower and an upper replacement map, angle, scale/step, color, iteration count and
 * position. iterate rewrites pathString with the lower map, and renderFractal expands the result
 * once more with the upper map into the turtle model. updateLines snapshots the model's segments
 * for onDraw. getPath writes the same state back in the command form setPath reads. The button bar
 * is built each time the tool gets a parent and removed when the parent is cleared, while the drag
 * handle is added once in the constructor.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolBase;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.scene.control.SmallButton;

public class FractalItem extends ToolBase implements IconResourced, PathParser.PathHost {

    /**
     * pathString is the current, possibly iterated string. The axiom is written back out by
     * getPath.
     */
    String pathString;
    /**
     * Rule set applied by iterate, repeatedly, to pathString.
     */
    ReplacementMap lowerMap;
    /**
     * Rule set applied once per render to a copy, so its effect never compounds across iterations.
     */
    ReplacementMap upperMap;
    AngleJitter angle;
    /**
     * Both are written as a 'd' command by getPath only when either differs from 25 and 2, and
     * setPath restores these defaults.
     */
    double scale = 25, step = 2;
    /**
     * Kept in step with paint by the 'c' command, with alpha forced to full. A freshly created
     * item still has a default Paint.
     */
    int color = Color.BLACK;
    TurtlePath model = new TurtlePath();

    /**
     * Kept unchanged by iterate, so the axiom plus the 'i' count in getPath can rebuild
     * pathString.
     */
    String axiom;
    /**
     * Flat coordinates for Canvas.drawLines, four floats per segment. It is null until updateLines
     * runs and is reset to null by setPath.
     */
    private float lines[];
    /**
     * Created on the first setPath with the letter set "natidcp".
     */
    private PathParser touchHandlers;
    final Paint paint = new Paint();
    String entryName;
    /**
     * Number of successful rewrites since the last setPath.
     */
    int iterations = 0;

    /**
     * The SmallButton holding the seven action buttons, placed in firstChild while the tool has a
     * parent.
     */
    private SceneNode sceneNode;

    /**
     * Instances come from create. Only the drag handle is added here, because the button bar needs
     * a parent first.
     */
    private FractalItem(ToolController editor) {
        super(editor);
        initTouchHandler();
    }

    /**
     * Builds a new bar and new buttons on each call, replacing the reference to any earlier bar.
     */
    private void initButtons() {

        sceneNode = new SmallButton(getView(), toViewX(0.5), toViewScale(3.5f));
        IconTextButton open = new OpenFractalHandler(this, getView(),
                R.drawable.ic_settings);
        IconTextButton randDatabase = new RandomEntryHandler(this, getView(),
                R.drawable.ic_add_circle_outline);
        EntryDialogHandler dialogMenu = new EntryDialogHandler(this, getView(),
                R.drawable.ic_quote);
        RandomPatternHandler randomEntry = new RandomPatternHandler(this, getView(),
                R.drawable.ic_random);
        IconTextButton clearDesign = new ClearHandler(this, getView(),
                R.drawable.ic_clear);
        IconTextButton applyDesign = new ApplyHandler(this, getView(),
                R.drawable.ic_done);
        IconTextButton iterate = new IterateHandler(this, getView(),
                R.drawable.ic_circle);
        sceneNode.addChild(open);
        sceneNode.addChild(applyDesign);
        sceneNode.addChild(clearDesign);
        sceneNode.addChild(randomEntry);
        sceneNode.addChild(randDatabase);
        sceneNode.addChild(dialogMenu);
        sceneNode.addChild(iterate);
    }

    private void initTouchHandler() {
        IconTextButton move = new DragTouchHandler(this, getView(),
                R.drawable.ic_location_fixed);
        move.setAlpha(0x80);
        addChild(move);
    }

    // Applies the lower map once; the previous string is kept if the result grows too long.
    final boolean iterate() {
        String expr = pathString;
        if (expr == null)
            return false;

        ReplacementMap lower = lowerMap;
        if (lower == null)
            return false;

        expr = lower.substitute(expr);
        // Example: the rule F=F+F-F roughly triples the F count per pass, so this bound keeps the
        // string under 150000 characters. A rejected pass leaves pathString and iterations
        // unchanged, so loops can stop at the first false.
        if (expr.length() < 150000) {
            pathString = expr;
            iterations += 1;
            return true;
        }
        return false;
    }

    /**
     * Run this after renderFractal or a move: the lines are a snapshot, and onDraw keeps showing
     * old segments until it is called.
     */
    final void updateLines() {
        model.setOrigin(getLeft(), getTop());
        lines = model.getLines();
    }

    final void renderFractal() {
        // Clearing first keeps segments from the previous render from adding to the new one.
        model.clear();

        String expr = upperMap == null ? pathString : upperMap
                .substitute(pathString);
        model.drawPath(expr, angle, scale, step);
    }

    /**
     * Factory for the private constructor.
     */
    public static FractalItem create(ToolController editor) {
        return new FractalItem(editor);
    }

    /**
     * Used by the drag handle and by the 'p' command.
     */
    final void moveToAndRefresh(float x, float y) {
        moveTo(x, y);
        updateLines();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before the first updateLines.
        if (lines != null)
            canvas.drawLines(lines, paint);
    }

    @Override
    public void onParentSet(SceneNode parent) {
        // Buttons are rebuilt on every attach, so a tool that is detached and re-attached gets a
        // fresh bar.
        super.onParentSet(parent);
        initButtons();
        // Index 0 puts the buttons first among the firstChild children.
        firstChild.addChildAt(0, sceneNode);
    }

    @Override
    public void onParentCleared(SceneNode parent) {
        // Only the bar is removed. Children of the tool itself, such as the drag handle, stay.
        firstChild.remove(sceneNode);
    }

    @Override
    public String getPath() {
        // Commands come out in the order a, t, T, d, n, i, c, p. For example, axiom F with lower
        // map F=F+F at default settings, placed at (10, 20), gives "aFtF=F+Fn90.0 0.0 0.0
        // 0.0c-16777216p10.0 20.0".
        StringBuilder sb = new StringBuilder();
        if (axiom != null) {
            sb.append('a');
            sb.append(axiom);
        }
        if (lowerMap != null) {
            sb.append('t');
            sb.append(lowerMap.toString());
        }
        if (upperMap != null) {
            sb.append('T');
            sb.append(upperMap.toString());
        }
        // Exact comparison with the defaults. Any other pair is written as scale and step
        // separated by a space.
        if (scale != 25 || step != 2) {
            sb.append('d');
            sb.append(scale);
            sb.append(' ');
            sb.append(step);
        }
        // Always written as an absolute angle with 'n', never 'N', in the order the parser reads:
        // base, jitter, backward, forward.
        if (angle != null) {
            sb.append('n');
            sb.append(angle.baseAngle);
            sb.append(' ');
            sb.append(angle.jitter);
            sb.append(' ');
            sb.append(angle.offsetBackward);
            sb.append(' ');
            sb.append(angle.offsetForward);
        }
        // Only the count is stored. Reparsing reruns that many passes from the axiom, which is why
        // 'i' follows 'a' and 't'.
        if (iterations != 0) {
            sb.append('i');
            sb.append(iterations);
        }
        // Color and position are always written, so a saved path restores both.
        sb.append('c');
        sb.append(color);
        sb.append('p');
        sb.append(getLeft());
        sb.append(' ');
        sb.append(getTop());
        return sb.toString();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_fractal;
    }

    @Override
    public void setPath(String path) {
        if (touchHandlers == null)
            touchHandlers = new PathParser("natidcp");
        // Resets everything except color, position and entryName. iterations restarts at 0 and
        // changes only through an 'i' command or a successful iterate.
        pathString = axiom = "";
        iterations = 0;
        // A fresh AngleJitter means a base of 90 with no jitter or offsets unless an 'n' command
        // follows.
        lowerMap = upperMap = null;
        model.clear();
        angle = new AngleJitter();
        scale = 25;
        step = 2;
        lines = null;

        // The listener writes straight into this item's fields as each command is read, so
        // commands take effect in text order.
        touchHandlers.parse(path, new PathCommandListener(this));
        // The final render picks up any 'T', 'n' or 'd' that came after 'i'; updateLines then
        // shows it, also for a path without 'i' or 'p' (a stored library entry).
        renderFractal();
        updateLines();
    }

    @Override
    public String getTypeName() {
        return "FW";
    }
}
